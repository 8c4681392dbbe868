/*
 * Stand-in for SmartShow 2.x (com.coder.zzq.smartshow.dialog.EnsureDialog), which no registry
 * serves: a confirm dialog with a title, a message, a cancel button that closes it and a confirm
 * button that calls the listener given with confirmBtn (or closes it when there is none).
 */
package com.coder.zzq.smartshow.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

public class EnsureDialog extends SmartDialog<EnsureDialog> {

    private CharSequence title = "";
    private CharSequence message = "";
    private CharSequence confirmText;
    private DialogBtnClickListener confirmListener;

    private final TextStyle titleStyle = new TextStyle(Color.WHITE, 18f, true);
    private final TextStyle messageStyle = new TextStyle(Color.WHITE, 15f, false);
    private final TextStyle cancelStyle = new TextStyle(Color.WHITE, 15f, false);
    private final TextStyle confirmStyle = new TextStyle(Color.WHITE, 15f, false);

    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvCancel;
    private TextView tvConfirm;

    public EnsureDialog title(CharSequence title) {
        this.title = title == null ? "" : title;
        return this;
    }

    public EnsureDialog message(CharSequence message) {
        this.message = message == null ? "" : message;
        return this;
    }

    /** Colour, size in sp and boldness of the title. */
    public EnsureDialog titleStyle(int color, float sizeSp, boolean bold) {
        titleStyle.set(color, sizeSp, bold);
        return this;
    }

    public EnsureDialog messageStyle(int color, float sizeSp, boolean bold) {
        messageStyle.set(color, sizeSp, bold);
        return this;
    }

    public EnsureDialog cancelBtnTextStyle(int color, float sizeSp, boolean bold) {
        cancelStyle.set(color, sizeSp, bold);
        return this;
    }

    public EnsureDialog confirmBtnTextStyle(int color, float sizeSp, boolean bold) {
        confirmStyle.set(color, sizeSp, bold);
        return this;
    }

    /** Label of the confirm button and what its click does; the listener closes the dialog itself. */
    public EnsureDialog confirmBtn(CharSequence text, DialogBtnClickListener listener) {
        this.confirmText = text;
        this.confirmListener = listener;
        return this;
    }

    @Override
    AppCompatDialog buildDialog(Activity activity) {
        AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = dialog.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int pad = dp(20, metrics);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, dp(8, metrics));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF2C2E33);
        background.setCornerRadius(dp(12, metrics));
        root.setBackground(background);

        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        root.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        tvMessage = new TextView(context);
        tvMessage.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = dp(12, metrics);
        messageParams.bottomMargin = dp(12, metrics);
        root.addView(tvMessage, messageParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        tvCancel = button(context, metrics);
        tvConfirm = button(context, metrics);
        buttons.addView(tvCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(tvConfirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        tvCancel.setOnClickListener(v -> dismiss());
        tvConfirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onBtnClick(this, DialogBtnClickListener.BTN_CONFIRM, null);
            } else {
                dismiss();
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    void beforeShow(AppCompatDialog dialog) {
        Context context = dialog.getContext();
        tvTitle.setText(title);
        tvTitle.setVisibility(title.length() == 0 ? View.GONE : View.VISIBLE);
        tvMessage.setText(message);
        tvCancel.setText(context.getString(android.R.string.cancel));
        tvConfirm.setText(confirmText != null ? confirmText : context.getString(android.R.string.ok));
        titleStyle.applyTo(tvTitle);
        messageStyle.applyTo(tvMessage);
        cancelStyle.applyTo(tvCancel);
        confirmStyle.applyTo(tvConfirm);
    }

    @Override
    void afterShow(AppCompatDialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
            int width = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView button(Context context, DisplayMetrics metrics) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int pad = dp(12, metrics);
        view.setPadding(pad, pad, pad, pad);
        view.setClickable(true);
        return view;
    }

    private static int dp(int value, DisplayMetrics metrics) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
    }

    private static final class TextStyle {
        int color;
        float sizeSp;
        boolean bold;

        TextStyle(int color, float sizeSp, boolean bold) {
            set(color, sizeSp, bold);
        }

        void set(int color, float sizeSp, boolean bold) {
            this.color = color;
            this.sizeSp = sizeSp;
            this.bold = bold;
        }

        void applyTo(TextView view) {
            view.setTextColor(color);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            view.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
