/*
 * Stand-in for SmartShow 2.x (com.coder.zzq.smartshow.toast.SmartToast), which no registry
 * serves: the entry to its toasts. Only the classic toast is used.
 */
package com.coder.zzq.smartshow.toast;

public final class SmartToast {

    private static final ClassicToast CLASSIC = new ClassicToast();

    private SmartToast() {
    }

    /** The classic (plain text) toast. */
    public static ClassicToast classic() {
        return CLASSIC;
    }
}
