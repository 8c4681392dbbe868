/*
 * Binds the item_control_color_amount layout to typed references for a RecyclerView with ID
 * rvColor and a SingleSeekView from the control package with ID seekBar. Both inflate overloads
 * inflate this layout and pass the root to bind, which can also wrap a root inflated elsewhere.
 * bind resolves rvColor first and seekBar second and builds the object only when both are present.
 * A missing one produces a NullPointerException that names it.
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

import com.mimerex.common.widget.control.SingleSeekView;
import com.mimerex.index.R;

public final class ItemControlColorAmountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvColor;

  /**
   * The seekBar child must be the control package's SingleSeekView or a subclass for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final SingleSeekView seekBar;

  private ItemControlColorAmountBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemControlColorAmountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlColorAmountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false, so the parent only supplies layout parameters. When the flag is
    // true, the explicit addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.item_control_color_amount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlColorAmountBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // If rvColor resolves but seekBar does not, id is left at R.id.seekBar when the break runs.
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

      // The cast requires the bound root to be a ConstraintLayout.
      return new ItemControlColorAmountBinding((ConstraintLayout) rootView, rvColor, seekBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
