/*
 * Wraps an inflated item_control_gel layout with a ConstraintLayout root, keeping typed references
 * to two TextViews and one plain View found by id. Inflation always passes through bind, which
 * looks up tv_gel_name, tv_title and v_color in that order and stops at the first that is absent.
 * A successful bind hands all three to the private constructor, so a binding exists only when
 * every child was found.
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

public final class ItemControlGelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvGelName;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vColor;

  private ItemControlGelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvGelName,
      @NonNull TextView tvTitle, @NonNull View vColor) {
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
  public static ItemControlGelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlGelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_control_gel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlGelBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.tv_gel_name;
      // findChildViewById searches the root's descendants and returns null when no view carries
      // the id, which sends control to the throw after the block.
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

      return new ItemControlGelBinding((ConstraintLayout) rootView, tvGelName, tvTitle, vColor);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view, for example by its id/tv_title entry, instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
