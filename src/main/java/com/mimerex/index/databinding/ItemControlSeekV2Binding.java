/*
 * Binds the item_control_seek_v2 layout, a ConstraintLayout root with one SingleSeekView from the
 * controlv2 package. Both inflate overloads inflate the layout and finish in bind, which also
 * accepts a root inflated elsewhere. bind returns a binding only when the seek view is found and
 * otherwise throws NullPointerException naming the missing resource.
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

import com.mimerex.common.widget.controlv2.SingleSeekView;
import com.mimerex.index.R;

@SuppressWarnings("ALL")
public final class ItemControlSeekV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SingleSeekView seekBar;

  private ItemControlSeekV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull SingleSeekView seekBar) {
    this.rootView = rootView;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlSeekV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlSeekV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater only builds layout params from parent; attaching is
    // left to the explicit addView when requested.
    View root = inflater.inflate(R.layout.item_control_seek_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlSeekV2Binding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.seekBar;
      // Typed to the controlv2 SingleSeekView; a view of another class under this id throws
      // ClassCastException at the assignment.
      SingleSeekView seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // Any root class other than ConstraintLayout throws ClassCastException at this cast.
      return new ItemControlSeekV2Binding((ConstraintLayout) rootView, seekBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
