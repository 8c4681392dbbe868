/*
 * Stand-in for SmartShow 2.x (com.coder.zzq.smartshow.dialog), which no registry serves: the click
 * listener of a dialog button. It gets the dialog, which button (BTN_CONFIRM / BTN_CANCEL) and any
 * data the dialog carries (null for EnsureDialog).
 */
package com.coder.zzq.smartshow.dialog;

public interface DialogBtnClickListener {
    int BTN_CONFIRM = 0;
    int BTN_CANCEL = 1;

    void onBtnClick(SmartDialog<?> dialog, int which, Object data);
}
