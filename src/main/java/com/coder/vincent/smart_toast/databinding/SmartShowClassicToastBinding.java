/*
 * View binding for the classic toast layout. The inflate methods create the layout and hand its
 * root to bind, which finds the required message TextView and wraps both views in a holder.
 * Inflation never lets the inflater attach the view, so bind always gets the layout root itself.
 */
package com.coder.vincent.smart_toast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.vincent.smart_toast.R;

public final class SmartShowClassicToastBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final TextView smartToastMessage;

    private SmartShowClassicToastBinding(
            FrameLayout rootView,
            TextView smartToastMessage) {
        this.rootView = rootView;
        this.smartToastMessage = smartToastMessage;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static SmartShowClassicToastBinding inflate(LayoutInflater inflater) {
        // With no parent, the returned view is detached.
        return inflate(inflater, null, false);
    }

    public static SmartShowClassicToastBinding inflate(LayoutInflater inflater,
                                                 ViewGroup parent,
                                                 boolean attachToParent) {
        View root = inflater.inflate(R.layout.smart_show_classic_toast, parent, false);
        if (attachToParent) {
            // Parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static SmartShowClassicToastBinding bind(View rootView) {
        int id;
        // If the lookup fails, the labeled break skips the return and reaches the throw, with id
        // still naming the view that was not found.
        missingId:
        {
            id = R.id.smart_toast_message;
            TextView smartToastMessage = ViewBindings.findChildViewById(rootView, id);
            if (smartToastMessage == null) {
                break missingId;
            }

            // The cast expects the layout root to be a FrameLayout; any other type throws
            // ClassCastException.
            return new SmartShowClassicToastBinding((FrameLayout) rootView, smartToastMessage);
        }
        // Turns the numeric ID into its resource name so the error message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
