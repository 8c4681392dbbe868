/*
 * Binds item_fixture_group: a ConstraintLayout root holding a Button, a RecyclerView, a TextView
 * and a plain View. inflate creates the tree and passes it to bind. bind looks up the four ids in
 * order and either returns a binding with every field set or throws at the first gap. The
 * RecyclerView is only exposed here; adapter and layout manager setup is not done by this class.
 */
package com.mimerex.lightingdiagram.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.lightingdiagram.R;

public final class ItemFixtureGroupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnGroupDetail;

    /**
     * rvDevice is a single RecyclerView under rv_device, and it needs an adapter set before it
     * shows any items.
     */
    @NonNull
    public final RecyclerView rvDevice;

    @NonNull
    public final TextView tvName;

    /**
     * This field is a plain View, so bind accepts any view class under v_click.
     */
    @NonNull
    public final View vClick;

    private ItemFixtureGroupBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnGroupDetail,
            @NonNull RecyclerView rvDevice, @NonNull TextView tvName, @NonNull View vClick) {
        this.rootView = rootView;
        this.btnGroupDetail = btnGroupDetail;
        this.rvDevice = rvDevice;
        this.tvName = tvName;
        this.vClick = vClick;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFixtureGroupBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemFixtureGroupBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // false keeps the inflated row, not viewGroup, as the value bound below. viewGroup must be
        // non-null when attachToParent is true.
        View view = layoutInflater.inflate(R.layout.item_fixture_group, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemFixtureGroupBinding bind(@NonNull View rootView) {
        // id tracks the current lookup. The order is btn_group_detail, rv_device, tv_name,
        // v_click. If rv_device is absent, the Button is found first and the exception then names
        // rv_device.
        int id;
        missingId:
        {
            id = R.id.btn_group_detail;
            Button btnGroupDetail = ViewBindings.findChildViewById(rootView, id);
            if (btnGroupDetail == null) {
                break missingId;
            }

            id = R.id.rv_device;
            RecyclerView rvDevice = ViewBindings.findChildViewById(rootView, id);
            if (rvDevice == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.v_click;
            View vClick = ViewBindings.findChildViewById(rootView, id);
            if (vClick == null) {
                break missingId;
            }

            // This line runs only after all four lookups succeed. A root that is not a
            // ConstraintLayout throws ClassCastException here.
            return new ItemFixtureGroupBinding((ConstraintLayout) rootView, btnGroupDetail, rvDevice,
                    tvName, vClick);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The thrown message carries the resource name of the first missing child.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
