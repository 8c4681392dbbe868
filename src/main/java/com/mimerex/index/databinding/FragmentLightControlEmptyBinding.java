/*
 * Wraps the fragment_light_control_empty layout, whose root must be a ConstraintLayout, without
 * exposing any child views. inflate inflates the layout detached, adds it to the parent only when
 * asked, and passes the root to bind. bind looks up no IDs, so the layout's children can change
 * without affecting this class.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mimerex.index.R;

public final class FragmentLightControlEmptyBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    private FragmentLightControlEmptyBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLightControlEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLightControlEmptyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false, so the layout root is returned; a non-null parent is
        // required when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_light_control_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLightControlEmptyBinding bind(@NonNull View rootView) {
        // With no child lookups, this null check is the only validation. A non-null root of
        // another class fails at the cast with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new FragmentLightControlEmptyBinding((ConstraintLayout) rootView);
    }
}
