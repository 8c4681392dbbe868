/*
 * Wraps the item_dialog_list layout, whose ConstraintLayout root must contain one TextView with id
 * tv_item. inflate creates the tree and delegates to bind, which checks for that child and either
 * builds the binding or throws.
 */
package com.mimerex.lightingdiagram.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.lightingdiagram.R;

public final class ItemDialogListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvItem;

    private ItemDialogListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvItem) {
        this.rootView = rootView;
        this.tvItem = tvItem;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDialogListBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemDialogListBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // false is passed here even when attachToParent is true. This keeps the return value as
        // the inflated row rather than viewGroup, while a non-null viewGroup still shapes the
        // row's LayoutParams before addView.
        View view = layoutInflater.inflate(R.layout.item_dialog_list, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemDialogListBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // There is only one required child, so every failure reports tv_item. The break jumps
            // to the shared error path below with id still holding this value.
            id = R.id.tv_item;
            TextView tvItem = ViewBindings.findChildViewById(rootView, id);
            if (tvItem == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's top element is not a
            // ConstraintLayout.
            return new ItemDialogListBinding((ConstraintLayout) rootView, tvItem);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
