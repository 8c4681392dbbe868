/*
 * Stand-in for SmartShow 2.x's classic toast (com.coder.zzq.smartshow.toast), which no registry
 * serves: a plain Android Toast with a text size set through config(), shown on the main thread;
 * a new toast replaces the one still on screen.
 */
package com.coder.zzq.smartshow.toast;

import com.coder.zzq.smartshow.core.SmartShow;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

public final class ClassicToast {

    private float msgSizeSp = 14f;
    private Toast current;

    ClassicToast() {
    }

    /** Settings of this toast; apply() keeps them. */
    public Config config() {
        return new Config(this);
    }

    public void showInCenter(CharSequence msg) {
        show(msg, Gravity.CENTER);
    }

    public void showInCenter(@StringRes int msg) {
        Context context = appContext();
        show(context.getString(msg), Gravity.CENTER);
    }

    private void show(final CharSequence msg, final int gravity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(msg, gravity));
            return;
        }
        Context context = appContext();
        if (current != null) {
            current.cancel();
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        TextView view = new TextView(context);
        view.setText(msg);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, msgSizeSp);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        view.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(pad);
        view.setBackground(background);
        toast.setView(view);
        toast.setGravity(gravity, 0, 0);
        current = toast;
        toast.show();
    }

    private static Context appContext() {
        return SmartShow.getContext();
    }

    public static final class Config {
        private final ClassicToast toast;
        private float msgSizeSp;

        Config(ClassicToast toast) {
            this.toast = toast;
            this.msgSizeSp = toast.msgSizeSp;
        }

        /** Message text size in sp. */
        public Config msgSize(float sizeSp) {
            this.msgSizeSp = sizeSp;
            return this;
        }

        public ClassicToast apply() {
            toast.msgSizeSp = msgSizeSp;
            return toast;
        }
    }
}
