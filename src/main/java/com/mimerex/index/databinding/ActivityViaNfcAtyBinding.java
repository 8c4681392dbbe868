/*
 * Binds the activity_via_nfc_aty layout to seven typed fields plus its ConstraintLayout root.
 * inflate inflates the layout without attaching it, optionally adds it to the given parent, and
 * passes the root to bind. bind resolves each child by ID in declaration order and stops at the
 * first one that is missing, throwing with its resource name, so a returned binding never holds a
 * null view.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.NaviView;
import com.mimerex.index.R;

/**
 * Instances are created only inside bind; the fields are public and final, so callers read the
 * views directly.
 */
public final class ActivityViaNfcAtyBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final Button btnDone;

    public final Button btnScan;

    /**
     * clEmpty and clFull are looked up independently and both must exist. The binding does not
     * choose which one is shown.
     */
    public final ConstraintLayout clEmpty;

    public final ConstraintLayout clFull;

    public final ImageView ivAddNfc;

    /**
     * Typed as NaviView, so the layout must declare that class (or a subclass) under R.id.navi, or
     * the cast in bind fails.
     */
    public final NaviView navi;

    public final RecyclerView rvNfcDevice;

    private ActivityViaNfcAtyBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDone,
            @NonNull Button btnScan, @NonNull ConstraintLayout clEmpty,
            @NonNull ConstraintLayout clFull, @NonNull ImageView ivAddNfc, @NonNull NaviView navi,
            @NonNull RecyclerView rvNfcDevice) {
        this.rootView = rootView;
        this.btnDone = btnDone;
        this.btnScan = btnScan;
        this.clEmpty = clEmpty;
        this.clFull = clFull;
        this.ivAddNfc = ivAddNfc;
        this.navi = navi;
        this.rvNfcDevice = rvNfcDevice;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityViaNfcAtyBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so the inflated root gets no parent layout parameters and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityViaNfcAtyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout root itself. Attaching happens on
        // the next line only when requested, and it requires parent to be non-null.
        View root = inflater.inflate(R.layout.activity_via_nfc_aty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityViaNfcAtyBinding bind(@NonNull View rootView) {
        // Updated before each lookup so that the error path after the block can report which ID
        // failed.
        int id;
        // A failed lookup breaks out of this block and skips the constructor call; falling through
        // to the end of the block never happens.
        missingId: {
            id = R.id.btn_done;
            Button btnDone = ViewBindings.findChildViewById(rootView, id);
            if (btnDone == null) {
                break missingId;
            }

            id = R.id.btn_scan;
            Button btnScan = ViewBindings.findChildViewById(rootView, id);
            if (btnScan == null) {
                break missingId;
            }

            id = R.id.cl_empty;
            ConstraintLayout clEmpty = ViewBindings.findChildViewById(rootView, id);
            if (clEmpty == null) {
                break missingId;
            }

            id = R.id.cl_full;
            ConstraintLayout clFull = ViewBindings.findChildViewById(rootView, id);
            if (clFull == null) {
                break missingId;
            }

            id = R.id.iv_add_nfc;
            ImageView ivAddNfc = ViewBindings.findChildViewById(rootView, id);
            if (ivAddNfc == null) {
                break missingId;
            }

            id = R.id.navi;
            // The lookup's generic result is cast to NaviView here, so a view of the wrong class
            // throws ClassCastException instead of a missing-view error.
            NaviView navi = ViewBindings.findChildViewById(rootView, id);
            if (navi == null) {
                break missingId;
            }

            id = R.id.rv_nfc_device;
            RecyclerView rvNfcDevice = ViewBindings.findChildViewById(rootView, id);
            if (rvNfcDevice == null) {
                break missingId;
            }

            // Reached only after all seven lookups return non-null; the root cast needs the layout
            // root to be a ConstraintLayout.
            return new ActivityViaNfcAtyBinding((ConstraintLayout) rootView, btnDone, btnScan,
                    clEmpty, clFull, ivAddNfc, navi, rvNfcDevice);
        }
        // For example, if cl_full is absent, btn_done, btn_scan and cl_empty have already been
        // found, id equals R.id.cl_full, and its full resource name is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
