/*
 * Binds item_dl_group, the largest layout here. Its ConstraintLayout root must hold eleven
 * children: a Button, a nested ConstraintLayout, three ImageViews, a LinearLayout, two
 * RecyclerViews, two TextViews and a plain View. inflate creates and optionally attaches the tree,
 * then bind resolves all eleven ids in a fixed order. bind either returns a binding with every
 * field set or throws at the first absent id. Nothing in this class sets adapters or layout
 * managers on the two RecyclerViews; it only exposes them.
 */
package com.mimerex.lightingdiagram.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.lightingdiagram.R;

public final class ItemDlGroupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnCount;

    /**
     * This view is found by R.id.cl beneath the root, so it is a different object from the
     * ConstraintLayout that getRoot returns.
     */
    @NonNull
    public final ConstraintLayout cl;

    @NonNull
    public final ImageView ivControl;

    @NonNull
    public final ImageView ivExpand;

    @NonNull
    public final ImageView ivShrink;

    @NonNull
    public final LinearLayout llCount;

    /**
     * rvChild and rvChildDet are separate RecyclerView instances under distinct ids, and each
     * needs its own adapter and layout manager.
     */
    @NonNull
    public final RecyclerView rvChild;

    @NonNull
    public final RecyclerView rvChildDet;

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final View vMask;

    private ItemDlGroupBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCount,
            @NonNull ConstraintLayout cl, @NonNull ImageView ivControl, @NonNull ImageView ivExpand,
            @NonNull ImageView ivShrink, @NonNull LinearLayout llCount, @NonNull RecyclerView rvChild,
            @NonNull RecyclerView rvChildDet, @NonNull TextView tvCount, @NonNull TextView tvName,
            @NonNull View vMask) {
        this.rootView = rootView;
        this.btnCount = btnCount;
        this.cl = cl;
        this.ivControl = ivControl;
        this.ivExpand = ivExpand;
        this.ivShrink = ivShrink;
        this.llCount = llCount;
        this.rvChild = rvChild;
        this.rvChildDet = rvChildDet;
        this.tvCount = tvCount;
        this.tvName = tvName;
        this.vMask = vMask;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDlGroupBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemDlGroupBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the row, not viewGroup, as the value passed to
        // bind. The explicit addView then attaches it when requested.
        View view = layoutInflater.inflate(R.layout.item_dl_group, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemDlGroupBinding bind(@NonNull View rootView) {
        // id holds the lookup in progress. For example, if rv_child_det is absent, the seven
        // earlier lookups succeed and the block breaks with id equal to R.id.rv_child_det.
        // tv_count, tv_name and v_mask are then never examined.
        int id;
        missingId:
        {
            id = R.id.btn_count;
            Button btnCount = ViewBindings.findChildViewById(rootView, id);
            if (btnCount == null) {
                break missingId;
            }

            id = R.id.cl;
            // The generic lookup casts to ConstraintLayout. A different view class under id cl
            // throws ClassCastException instead of reaching the missing-view path.
            ConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
            if (cl == null) {
                break missingId;
            }

            id = R.id.iv_control;
            ImageView ivControl = ViewBindings.findChildViewById(rootView, id);
            if (ivControl == null) {
                break missingId;
            }

            id = R.id.iv_expand;
            ImageView ivExpand = ViewBindings.findChildViewById(rootView, id);
            if (ivExpand == null) {
                break missingId;
            }

            id = R.id.iv_shrink;
            ImageView ivShrink = ViewBindings.findChildViewById(rootView, id);
            if (ivShrink == null) {
                break missingId;
            }

            id = R.id.ll_count;
            LinearLayout llCount = ViewBindings.findChildViewById(rootView, id);
            if (llCount == null) {
                break missingId;
            }

            id = R.id.rv_child;
            RecyclerView rvChild = ViewBindings.findChildViewById(rootView, id);
            if (rvChild == null) {
                break missingId;
            }

            id = R.id.rv_child_det;
            RecyclerView rvChildDet = ViewBindings.findChildViewById(rootView, id);
            if (rvChildDet == null) {
                break missingId;
            }

            id = R.id.tv_count;
            TextView tvCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCount == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.v_mask;
            View vMask = ViewBindings.findChildViewById(rootView, id);
            if (vMask == null) {
                break missingId;
            }

            // The arguments must follow the constructor's parameter order. Three ImageViews and
            // two RecyclerViews share types, so swapping two of them would still compile but wire
            // the wrong views to the public fields.
            return new ItemDlGroupBinding((ConstraintLayout) rootView, btnCount, cl, ivControl,
                    ivExpand, ivShrink, llCount, rvChild, rvChildDet, tvCount, tvName, vMask);
        }
        // Reports the first absent id by its full resource name. Callers get an exception, never a
        // partially filled binding.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
