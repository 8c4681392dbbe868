/*
 * Binds the R.layout.activity_preset layout to the fields navi and rv. inflate inflates the layout
 * unattached and passes its top view to bind; bind looks up both children by id and either builds
 * the binding or throws, naming the first id it cannot find.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.NaviView;
import com.mimerex.index.R;

public final class ActivityPresetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NaviView navi;

  @NonNull
  public final RecyclerView rv;

  private ActivityPresetBinding(@NonNull ConstraintLayout rootView, @NonNull NaviView navi,
      @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.navi = navi;
    this.rv = rv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPresetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout's own top view, which bind
    // casts to ConstraintLayout; attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_preset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPresetBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a break reports the first missing view.
    int id;
    missingId: {
      id = R.id.navi;
      NaviView navi = ViewBindings.findChildViewById(rootView, id);
      if (navi == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new ActivityPresetBinding((ConstraintLayout) rootView, navi, rv);
    }
    // If navi is missing, id is still R.id.navi here and rv is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
