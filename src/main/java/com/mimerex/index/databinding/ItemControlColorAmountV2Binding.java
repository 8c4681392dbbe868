/*
 * Binds the item_control_color_amount_v2 layout to typed references for a RecyclerView with ID
 * rvColor and a SingleSeekView from the controlv2 package with ID seekBar. Both inflate overloads
 * inflate this layout and hand the root to bind, and bind can also be called on an inflated root
 * directly. bind checks rvColor and then seekBar and constructs the object only if both exist.
 * Otherwise it throws a NullPointerException naming the first absent ID.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.controlv2.SingleSeekView;
import com.mimerex.index.R;

public final class ItemControlColorAmountV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvColor;

  /**
   * This type comes from the controlv2 package, so the seekBar child in this layout must be that
   * class or a subclass, not the control package's class of the same simple name.
   */
  @NonNull
  public final SingleSeekView seekBar;

  private ItemControlColorAmountV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvColor, @NonNull SingleSeekView seekBar) {
    this.rootView = rootView;
    this.rvColor = rvColor;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlColorAmountV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlColorAmountV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters during inflation. The attach happens
    // below and throws on addView if the flag is true and the parent is null.
    View root = inflater.inflate(R.layout.item_control_color_amount_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlColorAmountV2Binding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Example: when rvColor is found and seekBar is not, id holds R.id.seekBar at the break, so
    // the message names that view.
    missingId: {
      id = R.id.rvColor;
      RecyclerView rvColor = ViewBindings.findChildViewById(rootView, id);
      if (rvColor == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SingleSeekView seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ConstraintLayout.
      return new ItemControlColorAmountV2Binding((ConstraintLayout) rootView, rvColor, seekBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
