/*
 * Stand-in for SmartShow 2.x (com.coder.zzq.smartshow.dialog.LoadingDialog), which no registry
 * serves: a small dialog with a spinning progress indicator and an optional message under it.
 */
package com.coder.zzq.smartshow.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

public class LoadingDialog extends SmartDialog<LoadingDialog> {

    private CharSequence message = "";
    private TextView tvMessage;

    /** Text under the spinner; empty shows none. */
    public LoadingDialog message(CharSequence message) {
        this.message = message == null ? "" : message;
        return this;
    }

    @Override
    AppCompatDialog buildDialog(Activity activity) {
        AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = dialog.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics));
        root.setBackground(background);

        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        root.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        tvMessage = new TextView(context);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        tvMessage.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = pad / 2;
        root.addView(tvMessage, messageParams);

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    void beforeShow(AppCompatDialog dialog) {
        tvMessage.setText(message);
        tvMessage.setVisibility(message.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
