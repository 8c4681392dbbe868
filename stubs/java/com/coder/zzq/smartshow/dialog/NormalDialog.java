/*
 * Stand-in for SmartShow 2.x (com.coder.zzq.smartshow.dialog.NormalDialog), which no registry
 * serves: a dialog whose content is the layout a subclass provides. On the first show in an
 * activity the layout is inflated, handed to initView, and shown in a borderless window of
 * provideDialogWidth() pixels.
 */
package com.coder.zzq.smartshow.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

public abstract class NormalDialog<D> extends SmartDialog<D> {

    /** The inflated content layout, once the dialog has been built (null before the first show). */
    protected View mContentView;

    /** The content layout. */
    @LayoutRes
    protected abstract int provideContentLayout();

    /** Window width in pixels; by default 85% of the screen's shorter side. */
    protected int provideDialogWidth() {
        DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
        return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.85f);
    }

    /** Called once after the content view is inflated, before the dialog is first shown. */
    protected void initView(AppCompatDialog dialog, View contentView) {
    }

    @Override
    AppCompatDialog buildDialog(Activity activity) {
        AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(dialog.getContext())
                .inflate(provideContentLayout(), new FrameLayout(dialog.getContext()), false);
        dialog.setContentView(contentView);
        mContentView = contentView;
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        initView(dialog, contentView);
        return dialog;
    }

    @Override
    void afterShow(AppCompatDialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(provideDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
