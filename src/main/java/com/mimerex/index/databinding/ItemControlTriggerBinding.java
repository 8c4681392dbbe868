/*
 * Inflates or wraps the item_control_trigger layout and exposes its six required child views as
 * final fields on one object. Both inflate overloads end in bind, which looks each view up by id
 * under the root and either builds the binding or throws, naming the first id it could not find.
 * The root must be a ConstraintLayout, because bind casts to it.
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

public final class ItemControlTriggerBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot, which returns it already typed as
   * ConstraintLayout.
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

  private ItemControlTriggerBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemControlTriggerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a parent and is attached to
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlTriggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent is still passed so the root's layout params
    // are built for it. Attaching is done separately below, so bind receives the layout's own root
    // and not the parent that inflate would return if it attached.
    View root = inflater.inflate(R.layout.item_control_trigger, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlTriggerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the id that failed.
    // Lookups run in field order, so only the first missing view is reported. For example, if
    // iv_trigger is found but mvMode is not, the message names mvMode even when later views are
    // also absent.
    missingId: {
      id = R.id.iv_trigger;
      ImageView ivTrigger = ViewBindings.findChildViewById(rootView, id);
      if (ivTrigger == null) {
        break missingId;
      }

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

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, and this is
      // reached only after all six lookups succeed.
      return new ItemControlTriggerBinding((ConstraintLayout) rootView, ivTrigger, mvMode,
          rvControl, tvTitle, tvTrigger, vTrigger);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
