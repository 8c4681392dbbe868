/*
 * Maps the fragment_control layout onto twenty-eight typed child-view fields plus its
 * ConstraintLayout root. Callers get an instance from inflate, which inflates the layout detached
 * and optionally adds it to a parent, or from bind, given an already inflated root. bind checks
 * the children one by one in a fixed order and throws at the first absent ID, so a returned
 * binding is complete. No state is shared beyond the final fields, and the binding configures none
 * of the views it holds.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.NanRecyclerView;
import com.mimerex.index.R;

/**
 * All view references are final and public; the constructor is private, so bind is the single
 * place that validates and assembles them.
 */
public final class FragmentControlBinding implements ViewBinding {
    /**
     * Returned by getRoot as a ConstraintLayout, which narrows the plain View type declared by
     * ViewBinding.
     */
    private final ConstraintLayout rootView;

    public final ConstraintLayout clControl;

    public final ConstraintLayout clFlm;

    public final ConstraintLayout clPreview;

    public final ImageView ivBitmap;

    public final ImageView ivClose;

    public final ImageView ivDone;

    public final ImageView ivFade;

    public final ImageView ivFan;

    public final ImageView ivFlm;

    public final ImageView ivLink;

    public final ImageView ivRestart;

    public final ImageView ivRetry;

    public final ImageView ivSelector;

    public final ImageView ivTake;

    public final ImageView ivZoom;

    /**
     * A CameraX PreviewView. The binding only holds the reference and sets nothing on it.
     */
    public final PreviewView preview;

    /**
     * rv is typed as NanRecyclerView while rvSlm is a plain RecyclerView. Each lookup is cast to
     * its field's type, so changing a view's class in the layout requires the matching type here
     * and in bind.
     */
    public final NanRecyclerView rv;

    public final RecyclerView rvSlm;

    public final TextView tvFade;

    public final TextView tvFlm;

    public final TextView tvHue;

    public final TextView tvName;

    public final TextView tvSat;

    /**
     * vColor, vFan, vFlm, vLink and vRestart are typed as plain View, so any view class in the
     * layout satisfies these lookups.
     */
    public final View vColor;

    public final View vFan;

    public final View vFlm;

    public final View vLink;

    public final View vRestart;

    /**
     * Takes the root plus the twenty-eight children in field order. bind passes them by position,
     * so reordering parameters without changing that call would silently swap same-typed views,
     * such as two of the twelve ImageViews, with no compile error.
     */
    private FragmentControlBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clControl, @NonNull ConstraintLayout clFlm,
            @NonNull ConstraintLayout clPreview, @NonNull ImageView ivBitmap,
            @NonNull ImageView ivClose, @NonNull ImageView ivDone, @NonNull ImageView ivFade,
            @NonNull ImageView ivFan, @NonNull ImageView ivFlm, @NonNull ImageView ivLink,
            @NonNull ImageView ivRestart, @NonNull ImageView ivRetry,
            @NonNull ImageView ivSelector, @NonNull ImageView ivTake, @NonNull ImageView ivZoom,
            @NonNull PreviewView preview, @NonNull NanRecyclerView rv, @NonNull RecyclerView rvSlm,
            @NonNull TextView tvFade, @NonNull TextView tvFlm, @NonNull TextView tvHue,
            @NonNull TextView tvName, @NonNull TextView tvSat, @NonNull View vColor,
            @NonNull View vFan, @NonNull View vFlm, @NonNull View vLink,
            @NonNull View vRestart) {
        this.rootView = rootView;
        this.clControl = clControl;
        this.clFlm = clFlm;
        this.clPreview = clPreview;
        this.ivBitmap = ivBitmap;
        this.ivClose = ivClose;
        this.ivDone = ivDone;
        this.ivFade = ivFade;
        this.ivFan = ivFan;
        this.ivFlm = ivFlm;
        this.ivLink = ivLink;
        this.ivRestart = ivRestart;
        this.ivRetry = ivRetry;
        this.ivSelector = ivSelector;
        this.ivTake = ivTake;
        this.ivZoom = ivZoom;
        this.preview = preview;
        this.rv = rv;
        this.rvSlm = rvSlm;
        this.tvFade = tvFade;
        this.tvFlm = tvFlm;
        this.tvHue = tvHue;
        this.tvName = tvName;
        this.tvSat = tvSat;
        this.vColor = vColor;
        this.vFan = vFan;
        this.vFlm = vFlm;
        this.vLink = vLink;
        this.vRestart = vRestart;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentControlBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attachment; the caller adds the returned root wherever
        // it is needed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentControlBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that the returned View is the layout root rather than the
        // parent. A given parent still supplies layout parameters.
        View root = inflater.inflate(R.layout.fragment_control, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentControlBinding bind(@NonNull View rootView) {
        // Always holds the ID of the lookup in progress, which is the value the error path reports
        // after a break.
        int id;
        // Labeled block whose only normal exit is the return at its end. Every missing view leaves
        // through break, past that return.
        missingId: {
            id = R.id.cl_control;
            // findChildViewById returns null when nothing below rootView has this ID. Its generic
            // result is cast to the declared type, so a wrong view class throws ClassCastException
            // instead of breaking out.
            ConstraintLayout clControl = ViewBindings.findChildViewById(rootView, id);
            if (clControl == null) {
                break missingId;
            }

            id = R.id.cl_flm;
            ConstraintLayout clFlm = ViewBindings.findChildViewById(rootView, id);
            if (clFlm == null) {
                break missingId;
            }

            id = R.id.cl_preview;
            ConstraintLayout clPreview = ViewBindings.findChildViewById(rootView, id);
            if (clPreview == null) {
                break missingId;
            }

            id = R.id.iv_bitmap;
            ImageView ivBitmap = ViewBindings.findChildViewById(rootView, id);
            if (ivBitmap == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_done;
            ImageView ivDone = ViewBindings.findChildViewById(rootView, id);
            if (ivDone == null) {
                break missingId;
            }

            id = R.id.iv_fade;
            ImageView ivFade = ViewBindings.findChildViewById(rootView, id);
            if (ivFade == null) {
                break missingId;
            }

            id = R.id.iv_fan;
            ImageView ivFan = ViewBindings.findChildViewById(rootView, id);
            if (ivFan == null) {
                break missingId;
            }

            id = R.id.iv_flm;
            ImageView ivFlm = ViewBindings.findChildViewById(rootView, id);
            if (ivFlm == null) {
                break missingId;
            }

            id = R.id.iv_link;
            ImageView ivLink = ViewBindings.findChildViewById(rootView, id);
            if (ivLink == null) {
                break missingId;
            }

            id = R.id.iv_restart;
            ImageView ivRestart = ViewBindings.findChildViewById(rootView, id);
            if (ivRestart == null) {
                break missingId;
            }

            id = R.id.iv_retry;
            ImageView ivRetry = ViewBindings.findChildViewById(rootView, id);
            if (ivRetry == null) {
                break missingId;
            }

            id = R.id.iv_selector;
            ImageView ivSelector = ViewBindings.findChildViewById(rootView, id);
            if (ivSelector == null) {
                break missingId;
            }

            id = R.id.iv_take;
            ImageView ivTake = ViewBindings.findChildViewById(rootView, id);
            if (ivTake == null) {
                break missingId;
            }

            id = R.id.iv_zoom;
            ImageView ivZoom = ViewBindings.findChildViewById(rootView, id);
            if (ivZoom == null) {
                break missingId;
            }

            id = R.id.preview;
            // The lookup requires a PreviewView under R.id.preview. An ordinary View with that ID
            // would fail the cast rather than be reported as missing.
            PreviewView preview = ViewBindings.findChildViewById(rootView, id);
            if (preview == null) {
                break missingId;
            }

            id = R.id.rv;
            // Cast to NanRecyclerView, not RecyclerView, so the layout must declare that class or
            // a subclass for R.id.rv.
            NanRecyclerView rv = ViewBindings.findChildViewById(rootView, id);
            if (rv == null) {
                break missingId;
            }

            id = R.id.rv_slm;
            RecyclerView rvSlm = ViewBindings.findChildViewById(rootView, id);
            if (rvSlm == null) {
                break missingId;
            }

            id = R.id.tv_fade;
            TextView tvFade = ViewBindings.findChildViewById(rootView, id);
            if (tvFade == null) {
                break missingId;
            }

            id = R.id.tv_flm;
            TextView tvFlm = ViewBindings.findChildViewById(rootView, id);
            if (tvFlm == null) {
                break missingId;
            }

            id = R.id.tv_hue;
            TextView tvHue = ViewBindings.findChildViewById(rootView, id);
            if (tvHue == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_sat;
            TextView tvSat = ViewBindings.findChildViewById(rootView, id);
            if (tvSat == null) {
                break missingId;
            }

            id = R.id.v_color;
            View vColor = ViewBindings.findChildViewById(rootView, id);
            if (vColor == null) {
                break missingId;
            }

            id = R.id.v_fan;
            View vFan = ViewBindings.findChildViewById(rootView, id);
            if (vFan == null) {
                break missingId;
            }

            id = R.id.v_flm;
            View vFlm = ViewBindings.findChildViewById(rootView, id);
            if (vFlm == null) {
                break missingId;
            }

            id = R.id.v_link;
            View vLink = ViewBindings.findChildViewById(rootView, id);
            if (vLink == null) {
                break missingId;
            }

            id = R.id.v_restart;
            View vRestart = ViewBindings.findChildViewById(rootView, id);
            if (vRestart == null) {
                break missingId;
            }

            // Only reached when all twenty-eight lookups succeed; the cast requires the layout
            // root to be a ConstraintLayout.
            return new FragmentControlBinding((ConstraintLayout) rootView, clControl, clFlm,
                    clPreview, ivBitmap, ivClose, ivDone, ivFade, ivFan, ivFlm, ivLink, ivRestart,
                    ivRetry, ivSelector, ivTake, ivZoom, preview, rv, rvSlm, tvFade, tvFlm, tvHue,
                    tvName, tvSat, vColor, vFan, vFlm, vLink, vRestart);
        }
        // For example, if iv_fan is absent, the seven earlier lookups (cl_control through iv_fade)
        // succeed, the eighth breaks with id equal to R.id.iv_fan, and getResourceName yields that
        // view's full package:id/iv_fan name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing view is reported. Any later IDs are never checked once a break
        // has happened.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
