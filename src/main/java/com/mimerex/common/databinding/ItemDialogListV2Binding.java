/*
 * Binds the item_dialog_list_v2 layout. inflate builds its tree, and bind finds ll, tvItem and
 * tvSubitem under the ConstraintLayout root, in that order, before calling the private
 * constructor. A layout missing any of these ids makes bind throw, naming the first one not found,
 * so a returned binding has every field set.
 */
package com.mimerex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.R;

public final class ItemDialogListV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final TextView tvItem;

  @NonNull
  public final TextView tvSubitem;

  /**
   * Private so that only bind, after checking that each view is non-null, can create instances.
   */
  private ItemDialogListV2Binding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout ll,
      @NonNull TextView tvItem, @NonNull TextView tvSubitem) {
    this.rootView = rootView;
    this.ll = ll;
    this.tvItem = tvItem;
    this.tvSubitem = tvSubitem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogListV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogListV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_dialog_list_v2, parent, false);
    // Added here rather than through inflate, since attaching during inflation would return the
    // parent instead of the item root. A true flag with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogListV2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // Lookups stop at the first null, so id still names that view when the block is left and
      // later ids are not searched.
      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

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

      // The root must be a ConstraintLayout; otherwise the cast throws ClassCastException.
      return new ItemDialogListV2Binding((ConstraintLayout) rootView, ll, tvItem, tvSubitem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
