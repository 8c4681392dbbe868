/*
 * Stand-in for SmartShow 2.x (com.coder.zzq.smartshow.dialog), which no registry serves: the base
 * of its dialogs. It builds an AppCompatDialog for the activity on the first show (and again when
 * shown in another activity), applies the cancelable setting, and shows and dismisses it.
 */
package com.coder.zzq.smartshow.dialog;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDialog;

public abstract class SmartDialog<D> {

    private AppCompatDialog nestedDialog;
    private Activity ownerActivity;
    private boolean cancelable = true;

    /** Whether back and a touch outside close the dialog (default true). */
    @SuppressWarnings("unchecked")
    public D cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (nestedDialog != null) {
            nestedDialog.setCancelable(cancelable);
        }
        return (D) this;
    }

    /**
     * Shows the dialog over the activity. Returns true when it is showing afterwards (also when it
     * was already showing), false when the activity is gone.
     */
    public boolean showInActivity(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        if (nestedDialog != null && ownerActivity == activity && nestedDialog.isShowing()) {
            return true;
        }
        if (nestedDialog == null || ownerActivity != activity) {
            if (nestedDialog != null && nestedDialog.isShowing()) {
                nestedDialog.dismiss();
            }
            ownerActivity = activity;
            nestedDialog = buildDialog(activity);
        }
        nestedDialog.setCancelable(cancelable);
        nestedDialog.setCanceledOnTouchOutside(cancelable);
        beforeShow(nestedDialog);
        nestedDialog.show();
        afterShow(nestedDialog);
        return true;
    }

    /** Closes the dialog; returns true when it was showing. */
    public boolean dismiss() {
        if (nestedDialog != null && nestedDialog.isShowing()) {
            nestedDialog.dismiss();
            return true;
        }
        return false;
    }

    public boolean isShowing() {
        return nestedDialog != null && nestedDialog.isShowing();
    }

    /** Makes the dialog for this activity; called on the first show in it. */
    abstract AppCompatDialog buildDialog(Activity activity);

    /** Copies the current settings into the dialog before each show. */
    void beforeShow(AppCompatDialog dialog) {
    }

    void afterShow(AppCompatDialog dialog) {
    }
}
