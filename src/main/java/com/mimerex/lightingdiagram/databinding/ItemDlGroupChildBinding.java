/*
 * Binds item_dl_group_child, whose ConstraintLayout root must contain a single ImageView with id
 * iv_fixture. inflate makes the tree and bind checks for that child, building the binding or
 * throwing if it is absent.
 */
package com.mimerex.lightingdiagram.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.lightingdiagram.R;

public final class ItemDlGroupChildBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * This is the only exposed child. Any other views in the layout are reachable only through
     * getRoot.
     */
    @NonNull
    public final ImageView ivFixture;

    private ItemDlGroupChildBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivFixture) {
        this.rootView = rootView;
        this.ivFixture = ivFixture;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDlGroupChildBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemDlGroupChildBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is always false so that inflate returns the row itself. When attachToParent
        // is true, the row is then added to viewGroup, which must be non-null.
        View view = layoutInflater.inflate(R.layout.item_dl_group_child, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemDlGroupChildBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // A missing iv_fixture breaks out with id still set, so the error below always names
            // iv_fixture.
            id = R.id.iv_fixture;
            ImageView ivFixture = ViewBindings.findChildViewById(rootView, id);
            if (ivFixture == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
            return new ItemDlGroupChildBinding((ConstraintLayout) rootView, ivFixture);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
