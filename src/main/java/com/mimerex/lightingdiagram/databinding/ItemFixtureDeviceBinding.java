/*
 * Binds item_fixture_device: a ConstraintLayout root holding two ImageViews, two TextViews and one
 * plain View. inflate creates the tree, optionally attaches it, and calls bind. bind finds each
 * child by id in a fixed order, then builds the binding or throws naming the first missing id. It
 * has the same shape as ItemFixtureBinding, except tvCh takes the place of vLine, so the two
 * bindings need different layouts.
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

public final class ItemFixtureDeviceBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivFixture;

    @NonNull
    public final ImageView ivFixtureTop;

    @NonNull
    public final TextView tvCh;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final View vTopBg;

    /**
     * Private, so bind is the only source of instances and every argument is guaranteed non-null.
     */
    private ItemFixtureDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivFixture,
            @NonNull ImageView ivFixtureTop, @NonNull TextView tvCh, @NonNull TextView tvName,
            @NonNull View vTopBg) {
        this.rootView = rootView;
        this.ivFixture = ivFixture;
        this.ivFixtureTop = ivFixtureTop;
        this.tvCh = tvCh;
        this.tvName = tvName;
        this.vTopBg = vTopBg;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFixtureDeviceBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemFixtureDeviceBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the row, which bind needs. The explicit
        // addView attaches it when requested.
        View view = layoutInflater.inflate(R.layout.item_fixture_device, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemFixtureDeviceBinding bind(@NonNull View rootView) {
        // id records the lookup in progress. The order is iv_fixture, iv_fixture_top, tv_ch,
        // tv_name, v_top_bg. If a layout lacks both tv_ch and v_top_bg, only tv_ch is reported.
        int id;
        missingId:
        {
            id = R.id.iv_fixture;
            ImageView ivFixture = ViewBindings.findChildViewById(rootView, id);
            if (ivFixture == null) {
                break missingId;
            }

            id = R.id.iv_fixture_top;
            ImageView ivFixtureTop = ViewBindings.findChildViewById(rootView, id);
            if (ivFixtureTop == null) {
                break missingId;
            }

            // The generic lookup casts to TextView. A view of another class under tv_ch throws
            // ClassCastException rather than the missing-view error.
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

            id = R.id.v_top_bg;
            View vTopBg = ViewBindings.findChildViewById(rootView, id);
            if (vTopBg == null) {
                break missingId;
            }

            // This line is reached only with all five children found. The cast requires a
            // ConstraintLayout root.
            return new ItemFixtureDeviceBinding((ConstraintLayout) rootView, ivFixture, ivFixtureTop,
                    tvCh, tvName, vTopBg);
        }
        // Converts the last attempted id to its resource name, so the exception identifies the
        // absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
