/*
 * Binds the item_control_range_seek_v2 layout, a ConstraintLayout root holding one RangeSeekView
 * of the controlv2 package. Both inflate overloads inflate the layout and finish in bind, which
 * can also take a root inflated elsewhere. bind either returns a binding whose seekBar is non-null
 * or throws NullPointerException naming the missing id.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.controlv2.RangeSeekView;
import com.mimerex.index.R;

@SuppressWarnings("ALL")
public final class ItemControlRangeSeekV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangeSeekView seekBar;

  private ItemControlRangeSeekV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull RangeSeekView seekBar) {
    this.rootView = rootView;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlRangeSeekV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlRangeSeekV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies the layout params for the new root even though attachToRoot is false;
    // attaching is done only by the explicit addView when attachToParent holds.
    View root = inflater.inflate(R.layout.item_control_range_seek_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlRangeSeekV2Binding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.seekBar;
      // The lookup is typed to the controlv2 RangeSeekView; a view of another class under this id
      // throws ClassCastException at this assignment.
      RangeSeekView seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException at this cast.
      return new ItemControlRangeSeekV2Binding((ConstraintLayout) rootView, seekBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
