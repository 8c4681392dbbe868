/*
 * Binds item_dl_group_child_det, whose ConstraintLayout root must contain two ImageViews and two
 * TextViews. inflate creates the tree and passes it to bind, which finds the four children in
 * order. bind then builds the binding or throws, naming the first missing id. The field names
 * match ItemDeviceGroupChildBinding, but the layout and type differ, so the two bindings are not
 * interchangeable.
 */
package com.mimerex.lightingdiagram.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.lightingdiagram.R;

public final class ItemDlGroupChildDetBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivFixture;

    @NonNull
    public final ImageView ivPower;

    @NonNull
    public final TextView tvCh;

    @NonNull
    public final TextView tvName;

    /**
     * Private, so instances come only from bind, which guarantees every argument was found and is
     * non-null.
     */
    private ItemDlGroupChildDetBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivFixture,
            @NonNull ImageView ivPower, @NonNull TextView tvCh, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.ivFixture = ivFixture;
        this.ivPower = ivPower;
        this.tvCh = tvCh;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDlGroupChildDetBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemDlGroupChildDetBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // false keeps the returned view as the inflated row rather than viewGroup. The row is
        // attached afterwards only when attachToParent is true.
        View view = layoutInflater.inflate(R.layout.item_dl_group_child_det, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemDlGroupChildDetBinding bind(@NonNull View rootView) {
        // Lookups run in the order iv_fixture, iv_power, tv_ch, tv_name, and id records the
        // current one. If only tv_name is missing, three lookups succeed and the exception names
        // tv_name.
        int id;
        missingId:
        {
            id = R.id.iv_fixture;
            // The generic call casts to ImageView. A view of another class under this id throws
            // ClassCastException, not the missing-view error.
            ImageView ivFixture = ViewBindings.findChildViewById(rootView, id);
            if (ivFixture == null) {
                break missingId;
            }

            id = R.id.iv_power;
            ImageView ivPower = ViewBindings.findChildViewById(rootView, id);
            if (ivPower == null) {
                break missingId;
            }

            id = R.id.tv_ch;
            TextView tvCh = ViewBindings.findChildViewById(rootView, id);
            if (tvCh == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // This line is reached only when all four views were found. A root that is not a
            // ConstraintLayout fails the cast here.
            return new ItemDlGroupChildDetBinding((ConstraintLayout) rootView, ivFixture, ivPower,
                    tvCh, tvName);
        }
        // Builds the exception text from the resource name of the last id tried.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
