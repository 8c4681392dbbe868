/*
 * Holds typed references to the views of the activity_via_bluetooth layout so callers can reach
 * them without repeated lookups. A caller either hands an already inflated root to bind, or calls
 * inflate, which inflates the layout and passes its root to bind. bind looks up thirteen child
 * views by ID in a fixed order and builds an instance only when every one is found; otherwise it
 * throws with the resource name of the first missing ID. Every field is final and set once in the
 * private constructor, so an instance is always fully populated.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.v2.SweepView;
import com.mimerex.index.R;

/**
 * Immutable holder; the only way to obtain one is through bind, either directly or through
 * inflate.
 */
public final class ActivityViaBluetoothBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
     * ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    public final Button btnDone;

    public final Button btnSelect;

    public final ImageView ivBluetoothGuide;

    public final ImageView ivBluetoothReset;

    public final ImageView ivInfo;

    public final ImageView ivNaviLeft;

    public final ImageView ivRescan;

    public final RecyclerView rv;

    /**
     * Typed as SweepView, so the view under R.id.sweep must be that class or a subclass, or the
     * assignment in bind fails with ClassCastException rather than taking the missing-view path.
     */
    public final SweepView sweep;

    public final TextView tvBluetoothGuideE;

    public final TextView tvBluetoothGuideS;

    public final TextView tvBluetoothTip;

    public final TextView tvNaviTitle;

    /**
     * Private so that instances come only from bind, which has already checked every argument for
     * null.
     */
    private ActivityViaBluetoothBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDone,
            @NonNull Button btnSelect, @NonNull ImageView ivBluetoothGuide,
            @NonNull ImageView ivBluetoothReset, @NonNull ImageView ivInfo,
            @NonNull ImageView ivNaviLeft, @NonNull ImageView ivRescan, @NonNull RecyclerView rv,
            @NonNull SweepView sweep, @NonNull TextView tvBluetoothGuideE,
            @NonNull TextView tvBluetoothGuideS, @NonNull TextView tvBluetoothTip,
            @NonNull TextView tvNaviTitle) {
        this.rootView = rootView;
        this.btnDone = btnDone;
        this.btnSelect = btnSelect;
        this.ivBluetoothGuide = ivBluetoothGuide;
        this.ivBluetoothReset = ivBluetoothReset;
        this.ivInfo = ivInfo;
        this.ivNaviLeft = ivNaviLeft;
        this.ivRescan = ivRescan;
        this.rv = rv;
        this.sweep = sweep;
        this.tvBluetoothGuideE = tvBluetoothGuideE;
        this.tvBluetoothGuideS = tvBluetoothGuideS;
        this.tvBluetoothTip = tvBluetoothTip;
        this.tvNaviTitle = tvNaviTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityViaBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for the case with no parent: the view is inflated detached and gets no layout
        // parameters from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityViaBluetoothBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so that the inflater returns the layout root itself rather
        // than the parent. A non-null parent still supplies layout parameters, and attaching is
        // done explicitly below.
        View root = inflater.inflate(R.layout.activity_via_bluetooth, parent, false);
        // Passing true here needs a non-null parent, because addView is then called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityViaBluetoothBinding bind(@NonNull View rootView) {
        // Each lookup writes its ID here first, so when a lookup breaks out, id still holds the
        // view that was not found.
        int id;
        // Labeled block: any failed lookup jumps past the return to the error path after the
        // block, and reaching the return means all thirteen views were found.
        missingId: {
            id = R.id.btn_done;
            // findChildViewById searches below rootView and its result is cast to the declared
            // type, so a view with this ID but of another class throws ClassCastException instead
            // of breaking out.
            Button btnDone = ViewBindings.findChildViewById(rootView, id);
            if (btnDone == null) {
                break missingId;
            }

            id = R.id.btn_select;
            Button btnSelect = ViewBindings.findChildViewById(rootView, id);
            if (btnSelect == null) {
                break missingId;
            }

            id = R.id.iv_bluetooth_guide;
            ImageView ivBluetoothGuide = ViewBindings.findChildViewById(rootView, id);
            if (ivBluetoothGuide == null) {
                break missingId;
            }

            id = R.id.iv_bluetooth_reset;
            ImageView ivBluetoothReset = ViewBindings.findChildViewById(rootView, id);
            if (ivBluetoothReset == null) {
                break missingId;
            }

            id = R.id.iv_info;
            ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
            if (ivInfo == null) {
                break missingId;
            }

            id = R.id.iv_navi_left;
            ImageView ivNaviLeft = ViewBindings.findChildViewById(rootView, id);
            if (ivNaviLeft == null) {
                break missingId;
            }

            id = R.id.iv_rescan;
            ImageView ivRescan = ViewBindings.findChildViewById(rootView, id);
            if (ivRescan == null) {
                break missingId;
            }

            id = R.id.rv;
            RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
            if (rv == null) {
                break missingId;
            }

            id = R.id.sweep;
            SweepView sweep = ViewBindings.findChildViewById(rootView, id);
            if (sweep == null) {
                break missingId;
            }

            id = R.id.tv_bluetooth_guide_e;
            TextView tvBluetoothGuideE = ViewBindings.findChildViewById(rootView, id);
            if (tvBluetoothGuideE == null) {
                break missingId;
            }

            id = R.id.tv_bluetooth_guide_s;
            TextView tvBluetoothGuideS = ViewBindings.findChildViewById(rootView, id);
            if (tvBluetoothGuideS == null) {
                break missingId;
            }

            id = R.id.tv_bluetooth_tip;
            TextView tvBluetoothTip = ViewBindings.findChildViewById(rootView, id);
            if (tvBluetoothTip == null) {
                break missingId;
            }

            id = R.id.tv_navi_title;
            TextView tvNaviTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvNaviTitle == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ConstraintLayout; otherwise it throws
            // ClassCastException even after every lookup has succeeded.
            return new ActivityViaBluetoothBinding((ConstraintLayout) rootView, btnDone, btnSelect,
                    ivBluetoothGuide, ivBluetoothReset, ivInfo, ivNaviLeft, ivRescan, rv, sweep,
                    tvBluetoothGuideE, tvBluetoothGuideS, tvBluetoothTip, tvNaviTitle);
        }
        // getResourceName turns the int ID into its full package:type/entry name. For example, if
        // btn_select is absent, btn_done has already been found, id holds R.id.btn_select, and the
        // message ends with that name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
