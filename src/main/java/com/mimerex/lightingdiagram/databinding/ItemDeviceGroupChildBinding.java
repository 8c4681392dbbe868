/*
 * Binds the item_device_group_child layout to typed view references. inflate builds the view tree
 * and hands its root to bind, which looks up each required child by id. bind then wraps the
 * ConstraintLayout root with two ImageView and two TextView children. A view inflated elsewhere
 * can also go straight to bind. The private constructor sets every field exactly once, so a
 * returned binding holds non-null views for as long as that view tree lives.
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

public final class ItemDeviceGroupChildBinding implements ViewBinding {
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

    private ItemDeviceGroupChildBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivFixture,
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
    public static ItemDeviceGroupChildBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemDeviceGroupChildBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The inflater is told not to attach even when attachToParent is true. Attaching inside
        // inflate would return viewGroup instead of the new row, and bind needs the row. A
        // non-null viewGroup still supplies matching LayoutParams, and the row is added explicitly
        // just below.
        View view = layoutInflater.inflate(R.layout.item_device_group_child, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemDeviceGroupChildBinding bind(@NonNull View rootView) {
        // id always holds the id currently being looked up, so after a break the error names the
        // first absent view. Lookups run in field order. If iv_fixture is present but iv_power is
        // not, the block exits with id equal to R.id.iv_power, and tv_ch and tv_name are never
        // checked.
        int id;
        missingId:
        {
            id = R.id.iv_fixture;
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

            // This line runs only when all four lookups succeeded. The cast requires the layout's
            // top element to be a ConstraintLayout; any other type throws ClassCastException, not
            // the missing-view error.
            return new ItemDeviceGroupChildBinding((ConstraintLayout) rootView, ivFixture, ivPower,
                    tvCh, tvName);
        }
        // The label and this local are both named missingId, which Java allows because labels live
        // in their own namespace. getResourceName gives the package:type/entry form of the id, and
        // the caller receives a NullPointerException rather than a null binding.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
