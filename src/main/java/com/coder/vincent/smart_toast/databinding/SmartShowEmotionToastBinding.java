/*
 * View binding for the emotion toast layout, which has an icon and a message. The inflate methods
 * create the layout and pass its root to bind. bind finds the ImageView and TextView by ID and
 * wraps them with the root in an immutable holder, which getRoot and the public fields then
 * expose. The view is attached to a parent only by an explicit addView after inflation.
 */
package com.coder.vincent.smart_toast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.vincent.smart_toast.R;

public final class SmartShowEmotionToastBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView emotionIcon;
    public final TextView emotionMessage;

    private SmartShowEmotionToastBinding(
            LinearLayout rootView,
            ImageView emotionIcon,
            TextView emotionMessage) {
        this.rootView = rootView;
        this.emotionIcon = emotionIcon;
        this.emotionMessage = emotionMessage;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SmartShowEmotionToastBinding inflate(LayoutInflater inflater) {
        // With no parent, the view comes back detached.
        return inflate(inflater, null, false);
    }

    public static SmartShowEmotionToastBinding inflate(LayoutInflater inflater,
                                                 ViewGroup parent,
                                                 boolean attachToParent) {
        View root = inflater.inflate(R.layout.smart_show_emotion_toast, parent, false);
        if (attachToParent) {
            // A null parent together with attachToParent true throws here.
            parent.addView(root);
        }
        return bind(root);
    }

    public static SmartShowEmotionToastBinding bind(View rootView) {
        int id;
        // The lookups run in order, and the first missing view breaks to the throw. If the icon is
        // missing, id still holds emotion_icon and the message is never looked up, so the error
        // names only the icon.
        missingId:
        {
            id = R.id.emotion_icon;
            ImageView emotionIcon = ViewBindings.findChildViewById(rootView, id);
            if (emotionIcon == null) {
                break missingId;
            }

            id = R.id.emotion_message;
            TextView emotionMessage = ViewBindings.findChildViewById(rootView, id);
            if (emotionMessage == null) {
                break missingId;
            }

            // The cast expects the layout root to be a LinearLayout; any other root type throws
            // ClassCastException.
            return new SmartShowEmotionToastBinding((LinearLayout) rootView, emotionIcon,
                    emotionMessage);
        }
        // Reports the missing view by its resource name instead of its number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
