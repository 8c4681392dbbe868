/*
 * Stand-in for the support library's Fragment (com.android.support:support-fragment, which no
 * registry here serves): ARouter 1.5.2 checks a route's instance against it.
 */
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {
    private Bundle arguments;

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }
}
