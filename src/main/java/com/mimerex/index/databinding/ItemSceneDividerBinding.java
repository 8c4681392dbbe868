/*
 * Binds the item_scene_divider layout: a TextView tvDesc and two plain Views, v1 and v2, under a
 * ConstraintLayout root. inflate creates the root and passes it to bind, which finds tvDesc, v1
 * and v2 in that order and returns a binding only if all three exist; otherwise it throws a
 * NullPointerException naming the first id not found.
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

public final class ItemSceneDividerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final View v1;

  @NonNull
  public final View v2;

  private ItemSceneDividerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvDesc,
      @NonNull View v1, @NonNull View v2) {
    this.rootView = rootView;
    this.tvDesc = tvDesc;
    this.v1 = v1;
    this.v2 = v2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSceneDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSceneDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned root is the layout's own root; addView below attaches it
    // when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_scene_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSceneDividerBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error below.
    int id;
    missingId: {
      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // These lookups are typed as plain View, so a view of any class with this id is accepted.
      id = R.id.v1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      id = R.id.v2;
      View v2 = ViewBindings.findChildViewById(rootView, id);
      if (v2 == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the root cast requires a ConstraintLayout.
      return new ItemSceneDividerBinding((ConstraintLayout) rootView, tvDesc, v1, v2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
