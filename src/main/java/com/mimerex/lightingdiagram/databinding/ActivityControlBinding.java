/*
 * Wraps the inflated activity_control layout so callers reach its two child views as typed,
 * non-null fields instead of looking them up by id. Both inflate overloads build the view tree and
 * end in bind. bind checks that each required child exists before the private constructor runs, so
 * no instance holds a null view.
 */
package com.mimerex.lightingdiagram.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.lightingdiagram.R;
import com.mimerex.lightingdiagram.view.LightingDiagramView;

/**
 * Binding for R.layout.activity_control: the double-tap background and the container the control fragment goes into.
 */
public final class ActivityControlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frag;

  @NonNull
  public final LightingDiagramView vBg;

  private ActivityControlBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frag, @NonNull LightingDiagramView vBg) {
    this.rootView = rootView;
    this.frag = frag;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it. The addView below
    // attaches the root only when asked, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityControlBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching. Breaking out of this block therefore leaves the
    // id of the first missing child for the error message below.
    missingId: {
      id = R.id.frag;
      FrameLayout frag = ViewBindings.findChildViewById(rootView, id);
      if (frag == null) {
        break missingId;
      }

      id = R.id.v_bg;
      LightingDiagramView vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      // The root itself is cast, not looked up, so a root of any type other than ConstraintLayout
      // fails here.
      return new ActivityControlBinding((ConstraintLayout) rootView, frag, vBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
