/*
 * Holds typed references to the views of the item_control_radio layout: a ConstraintLayout root
 * with a BaseMultiBlockView, a NanRecyclerView and a TextView. Both inflate overloads inflate that
 * layout and pass the result to bind. Callers that already hold an inflated root can call bind
 * directly. bind resolves every child by id and either returns a binding with all three fields set
 * or throws, so a returned instance never carries a null view.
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

import com.mimerex.common.widget.NanRecyclerView;
import com.mimerex.common.widget.controlv2.BaseMultiBlockView;
import com.mimerex.index.R;

@SuppressWarnings("ALL")
public final class ItemControlRadioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseMultiBlockView mvMode;

  @NonNull
  public final NanRecyclerView rvControl;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that instances come only from bind, after each view has passed its null check.
   */
  private ItemControlRadioBinding(@NonNull ConstraintLayout rootView,
      @NonNull BaseMultiBlockView mvMode, @NonNull NanRecyclerView rvControl,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.mvMode = mvMode;
    this.rvControl = rvControl;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build the root's layout params
    // for that parent without adding the root. The addView below then attaches the root only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_control_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlRadioBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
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

      // The cast requires the layout's root to be a ConstraintLayout; a root of any other class
      // throws ClassCastException here instead of returning.
      return new ItemControlRadioBinding((ConstraintLayout) rootView, mvMode, rvControl, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
