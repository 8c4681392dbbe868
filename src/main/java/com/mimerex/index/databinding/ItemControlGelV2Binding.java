/*
 * Wraps an inflated item_control_gel_v2 layout and exposes tv_gel_name, tv_title and v_color as
 * final public fields alongside the ConstraintLayout root. Its lookup order and error path match
 * ItemControlGelBinding; only the layout resource differs. Callers either inflate a fresh view or
 * bind an existing one, and both paths end in bind, which checks every child before the
 * constructor runs.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.index.R;

public final class ItemControlGelV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvGelName;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vColor;

  private ItemControlGelV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvGelName, @NonNull TextView tvTitle, @NonNull View vColor) {
    this.rootView = rootView;
    this.tvGelName = tvGelName;
    this.tvTitle = tvTitle;
    this.vColor = vColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlGelV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlGelV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the parent's layout params on the root while
    // deferring the add. A true flag then adds the view, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_control_gel_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlGelV2Binding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.tv_gel_name;
      TextView tvGelName = ViewBindings.findChildViewById(rootView, id);
      if (tvGelName == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_color;
      View vColor = ViewBindings.findChildViewById(rootView, id);
      if (vColor == null) {
        break missingId;
      }

      // The root cast runs only after all three lookups succeed, so a missing child is reported
      // before a wrong root type would show up as ClassCastException.
      return new ItemControlGelV2Binding((ConstraintLayout) rootView, tvGelName, tvTitle, vColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
