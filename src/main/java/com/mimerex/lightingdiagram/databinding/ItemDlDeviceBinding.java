/*
 * Turns the item_dl_device layout into one object that holds its ConstraintLayout root and seven
 * named children: four ImageViews, two TextViews and one plain View. inflate builds the tree,
 * optionally adds it to a parent, then calls bind. bind looks the children up in a fixed order and
 * either constructs the binding or throws, naming the first absent id. The fields are public and
 * final, so callers read the views directly but cannot replace them.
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

public final class ItemDlDeviceBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivControl;

    @NonNull
    public final ImageView ivFixture;

    @NonNull
    public final ImageView ivLink;

    @NonNull
    public final ImageView ivPower;

    @NonNull
    public final TextView tvCh;

    @NonNull
    public final TextView tvName;

    /**
     * This field is typed as plain View, so a cast is needed to use anything beyond View methods.
     * Any view class placed under v_bg is accepted.
     */
    @NonNull
    public final View vBg;

    private ItemDlDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivControl,
            @NonNull ImageView ivFixture, @NonNull ImageView ivLink, @NonNull ImageView ivPower,
            @NonNull TextView tvCh, @NonNull TextView tvName, @NonNull View vBg) {
        this.rootView = rootView;
        this.ivControl = ivControl;
        this.ivFixture = ivFixture;
        this.ivLink = ivLink;
        this.ivPower = ivPower;
        this.tvCh = tvCh;
        this.tvName = tvName;
        this.vBg = vBg;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDlDeviceBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemDlDeviceBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating without attaching keeps the returned view as the row itself. When
        // attachToParent is true, the row is added to viewGroup here and is then bound. viewGroup
        // must be non-null in that case.
        View view = layoutInflater.inflate(R.layout.item_dl_device, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemDlDeviceBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress. The order is iv_control, iv_fixture, iv_link,
        // iv_power, tv_ch, tv_name, v_bg. If a layout lacks both iv_link and v_bg, only iv_link is
        // reported, because the scan stops at the first gap.
        int id;
        missingId:
        {
            id = R.id.iv_control;
            // findChildViewById is generic and casts to the declared local type. A view of some
            // other class under this id therefore fails with ClassCastException, not with the
            // missing-view message.
            ImageView ivControl = ViewBindings.findChildViewById(rootView, id);
            if (ivControl == null) {
                break missingId;
            }

            id = R.id.iv_fixture;
            ImageView ivFixture = ViewBindings.findChildViewById(rootView, id);
            if (ivFixture == null) {
                break missingId;
            }

            id = R.id.iv_link;
            ImageView ivLink = ViewBindings.findChildViewById(rootView, id);
            if (ivLink == null) {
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

            id = R.id.v_bg;
            View vBg = ViewBindings.findChildViewById(rootView, id);
            if (vBg == null) {
                break missingId;
            }

            // This line is reached only with all seven children found. It also requires the root
            // to be a ConstraintLayout.
            return new ItemDlDeviceBinding((ConstraintLayout) rootView, ivControl, ivFixture, ivLink,
                    ivPower, tvCh, tvName, vBg);
        }
        // Converts the last attempted id into its resource name for the exception text, so the
        // message names the layout entry that was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
