/*
 * Binds the item_gel layout's three text views and two plain Views to typed fields. The inflate
 * overloads create the layout and delegate to bind. bind checks each child ID in order and either
 * returns the binding or throws, naming the first ID not found. A caller holding an
 * already-inflated view can use bind alone.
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

public final class ItemGelBinding implements ViewBinding {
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

  private ItemGelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvGelDmx,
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
  public static ItemGelBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container LayoutParams are applied and the view is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the inflated root rather than parent.
    // Attachment, when requested, is done below and requires a non-null parent.
    View root = inflater.inflate(R.layout.item_gel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Assigning id before each search means a break leaves id naming the failing view. Example:
    // with tv_gel_dmx present and tv_gel_name absent, the block exits with id equal to
    // R.id.tv_gel_name, and tv_gel_number, v_color and v_select are not searched.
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

      // Works only if the root is a ConstraintLayout; another root type makes this cast throw.
      return new ItemGelBinding((ConstraintLayout) rootView, tvGelDmx, tvGelName, tvGelNumber,
          vColor, vSelect);
    }
    // Only a break reaches here; the resource name makes the message identify the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
