/*
 * Binds the item_dialog_list layout to typed fields. inflate builds the tree, and bind resolves
 * tvItem, tvSubitem and v1 beneath the ConstraintLayout root, then constructs the binding. Any
 * absent child makes bind throw with the name of the first missing id rather than return a partly
 * filled binding.
 */
package com.mimerex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.R;

public final class ItemDialogListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvItem;

  @NonNull
  public final TextView tvSubitem;

  @NonNull
  public final View v1;

  private ItemDialogListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvItem,
      @NonNull TextView tvSubitem, @NonNull View v1) {
    this.rootView = rootView;
    this.tvItem = tvItem;
    this.tvSubitem = tvSubitem;
    this.v1 = v1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is this item's root, which bind needs;
    // the parent, when given, only supplies LayoutParams.
    View root = inflater.inflate(R.layout.item_dialog_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Example: if tv_item is present but tv_subitem is missing, the break leaves id at tv_subitem
    // and v1 is never searched.
    missingId: {
      id = R.id.tv_item;
      TextView tvItem = ViewBindings.findChildViewById(rootView, id);
      if (tvItem == null) {
        break missingId;
      }

      id = R.id.tv_subitem;
      TextView tvSubitem = ViewBindings.findChildViewById(rootView, id);
      if (tvSubitem == null) {
        break missingId;
      }

      id = R.id.v1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemDialogListBinding((ConstraintLayout) rootView, tvItem, tvSubitem, v1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception marks a layout that does not match the fields, so callers never receive null
    // views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
