/*
 * Binds the item_gel_v2 layout's three text views and two plain Views to typed fields. The fields
 * and lookup order match ItemGelBinding; only the inflated layout differs. inflate creates the
 * layout and passes its root to bind. bind either returns the binding or throws, naming the first
 * child ID it could not find.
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

public final class ItemGelV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvGelDmx;

  @NonNull
  public final TextView tvGelName;

  @NonNull
  public final TextView tvGelNumber;

  @NonNull
  public final View vColor;

  @NonNull
  public final View vSelect;

  private ItemGelV2Binding(@NonNull ConstraintLayout rootView, @NonNull TextView tvGelDmx,
      @NonNull TextView tvGelName, @NonNull TextView tvGelNumber, @NonNull View vColor,
      @NonNull View vSelect) {
    this.rootView = rootView;
    this.tvGelDmx = tvGelDmx;
    this.tvGelName = tvGelName;
    this.tvGelNumber = tvGelNumber;
    this.vColor = vColor;
    this.vSelect = vSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGelV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root receives no container LayoutParams and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGelV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for LayoutParams and returns the layout's own root. The
    // addView below attaches it only on request, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_gel_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGelV2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is written before every lookup, so the single exit path after the block can report any
    // failure. If tv_gel_number and v_color were both missing, only tv_gel_number would be
    // reported, since the checks stop at the first null.
    missingId: {
      id = R.id.tv_gel_dmx;
      TextView tvGelDmx = ViewBindings.findChildViewById(rootView, id);
      if (tvGelDmx == null) {
        break missingId;
      }

      id = R.id.tv_gel_name;
      TextView tvGelName = ViewBindings.findChildViewById(rootView, id);
      if (tvGelName == null) {
        break missingId;
      }

      id = R.id.tv_gel_number;
      TextView tvGelNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvGelNumber == null) {
        break missingId;
      }

      id = R.id.v_color;
      View vColor = ViewBindings.findChildViewById(rootView, id);
      if (vColor == null) {
        break missingId;
      }

      id = R.id.v_select;
      View vSelect = ViewBindings.findChildViewById(rootView, id);
      if (vSelect == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
      return new ItemGelV2Binding((ConstraintLayout) rootView, tvGelDmx, tvGelName, tvGelNumber,
          vColor, vSelect);
    }
    // Reached only by break; the numeric ID left in id is turned into its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
