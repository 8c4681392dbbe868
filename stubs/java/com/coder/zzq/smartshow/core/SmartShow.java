/*
 * Stand-in for SmartShow 2.x's SmartShow (not on the registry): keeps the application that its
 * toasts show with.
 */
package com.coder.zzq.smartshow.core;

import android.app.Application;

public final class SmartShow {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getContext() {
        if (application == null) {
            throw new IllegalStateException("SmartShow.init was not called");
        }
        return application;
    }
}
