/*
 * Inflates or wraps the item_control_trigger_v2 layout and exposes the same six required children
 * as ItemControlTriggerBinding, under the same names and types. inflate always hands the layout
 * root to bind. bind searches for each id in turn and builds the object only when every view
 * exists. Otherwise it throws a NullPointerException naming the first missing id. Callers read
 * views through the public fields and never search the tree again.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.NanRecyclerView;
import com.mimerex.common.widget.controlv2.BaseMultiBlockView;
import com.mimerex.index.R;

public final class ItemControlTriggerV2Binding implements ViewBinding {
  /**
   * Returned by getRoot. Its ConstraintLayout type is what bind's cast enforces.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTrigger;

  @NonNull
  public final BaseMultiBlockView mvMode;

  @NonNull
  public final NanRecyclerView rvControl;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTrigger;

  @NonNull
  public final View vTrigger;

  private ItemControlTriggerV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivTrigger, @NonNull BaseMultiBlockView mvMode,
      @NonNull NanRecyclerView rvControl, @NonNull TextView tvTitle, @NonNull TextView tvTrigger,
      @NonNull View vTrigger) {
    this.rootView = rootView;
    this.ivTrigger = ivTrigger;
    this.mvMode = mvMode;
    this.rvControl = rvControl;
    this.tvTitle = tvTitle;
    this.tvTrigger = tvTrigger;
    this.vTrigger = vTrigger;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlTriggerV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add getRoot to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlTriggerV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, which bind needs. The
    // parent only shapes the root's layout params here.
    View root = inflater.inflate(R.layout.item_control_trigger_v2, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlTriggerV2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out with id set to the id just tried. For example, if iv_trigger,
    // mvMode and rvControl resolve but tv_title does not, the error path runs with id equal to
    // tv_title and tv_trigger and v_trigger are never looked up.
    missingId: {
      id = R.id.iv_trigger;
      ImageView ivTrigger = ViewBindings.findChildViewById(rootView, id);
      if (ivTrigger == null) {
        break missingId;
      }

      // The assignment casts the found view to BaseMultiBlockView. A view of another class under
      // this id throws ClassCastException instead of breaking to the error path.
      id = R.id.mvMode;
      BaseMultiBlockView mvMode = ViewBindings.findChildViewById(rootView, id);
      if (mvMode == null) {
        break missingId;
      }

      id = R.id.rvControl;
      NanRecyclerView rvControl = ViewBindings.findChildViewById(rootView, id);
      if (rvControl == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_trigger;
      TextView tvTrigger = ViewBindings.findChildViewById(rootView, id);
      if (tvTrigger == null) {
        break missingId;
      }

      id = R.id.v_trigger;
      View vTrigger = ViewBindings.findChildViewById(rootView, id);
      if (vTrigger == null) {
        break missingId;
      }

      return new ItemControlTriggerV2Binding((ConstraintLayout) rootView, ivTrigger, mvMode, rvControl,
          tvTitle, tvTrigger, vTrigger);
    }
    // Only reached through a break, so id is always a looked-up id that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
