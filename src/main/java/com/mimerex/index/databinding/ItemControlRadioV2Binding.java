/*
 * Wraps the item_control_radio_v2 layout, exposing its BaseMultiBlockView, NanRecyclerView and
 * TextView beneath a ConstraintLayout root. The inflate overloads inflate the layout and route it
 * through bind, which is also the entry point for a root that is already inflated. bind checks the
 * three children in a fixed order: mvMode, then rvControl, then tv_title. It throws on the first
 * that is absent, so a returned binding always has every field set.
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
public final class ItemControlRadioV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseMultiBlockView mvMode;

  @NonNull
  public final NanRecyclerView rvControl;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, and it does so after every child lookup has succeeded.
   */
  private ItemControlRadioV2Binding(@NonNull ConstraintLayout rootView,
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
  public static ItemControlRadioV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlRadioV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent argument only shapes the root's layout params here; attachment happens in the
    // addView step, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_control_radio_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlRadioV2Binding bind(@NonNull View rootView) {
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

      // If both rvControl and tv_title are absent, the check on rvControl fires first, so the
      // exception message names rvControl and not tv_title.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ItemControlRadioV2Binding((ConstraintLayout) rootView, mvMode, rvControl,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
