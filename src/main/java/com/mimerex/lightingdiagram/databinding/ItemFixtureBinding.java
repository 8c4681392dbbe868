/*
 * Binds item_fixture: a ConstraintLayout root with two ImageViews, one TextView and two plain
 * Views. inflate produces the tree and hands it to bind. bind resolves each child id in a fixed
 * order, returns a binding whose public final fields are all non-null, or throws naming the first
 * absent child.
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

public final class ItemFixtureBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivFixture;

    @NonNull
    public final ImageView ivFixtureTop;

    @NonNull
    public final TextView tvName;

    /**
     * vLine and vTopBg are typed as plain View, so any view class under v_line or v_top_bg is
     * accepted. A cast is needed for anything beyond View methods.
     */
    @NonNull
    public final View vLine;

    @NonNull
    public final View vTopBg;

    private ItemFixtureBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivFixture,
            @NonNull ImageView ivFixtureTop, @NonNull TextView tvName, @NonNull View vLine,
            @NonNull View vTopBg) {
        this.rootView = rootView;
        this.ivFixture = ivFixture;
        this.ivFixtureTop = ivFixtureTop;
        this.tvName = tvName;
        this.vLine = vLine;
        this.vTopBg = vTopBg;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFixtureBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemFixtureBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Passing false keeps inflate's result as the new row rather than viewGroup. When
        // attachToParent is true, the row is then added to viewGroup, which must be non-null.
        View view = layoutInflater.inflate(R.layout.item_fixture, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemFixtureBinding bind(@NonNull View rootView) {
        // id holds the id being looked up. The order is iv_fixture, iv_fixture_top, tv_name,
        // v_line, v_top_bg. If v_line is missing, three views are found and the break reports
        // v_line; v_top_bg is never checked.
        int id;
        missingId:
        {
            id = R.id.iv_fixture;
            ImageView ivFixture = ViewBindings.findChildViewById(rootView, id);
            if (ivFixture == null) {
                break missingId;
            }

            // A different view class under this id makes the generic cast throw ClassCastException
            // before the null check runs.
            id = R.id.iv_fixture_top;
            ImageView ivFixtureTop = ViewBindings.findChildViewById(rootView, id);
            if (ivFixtureTop == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.v_line;
            View vLine = ViewBindings.findChildViewById(rootView, id);
            if (vLine == null) {
                break missingId;
            }

            id = R.id.v_top_bg;
            View vTopBg = ViewBindings.findChildViewById(rootView, id);
            if (vTopBg == null) {
                break missingId;
            }

            // This line runs only after all five lookups succeed, and it requires the root to be a
            // ConstraintLayout.
            return new ItemFixtureBinding((ConstraintLayout) rootView, ivFixture, ivFixtureTop, tvName,
                    vLine, vTopBg);
        }
        // Names the first absent child in the thrown exception, so bind never returns a partly
        // filled binding.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
