/*
 * Binds the item_control_color_block_v2 layout, whose only required child is the v_color view, to
 * a typed reference. It works the same way as the binding for item_control_color_block but
 * inflates this layout. Both inflate overloads pass the inflated root to bind, which throws a
 * NullPointerException naming v_color if that child is absent.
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

import com.mimerex.index.R;

public final class ItemControlColorBlockV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View vColor;

  private ItemControlColorBlockV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull View vColor) {
    this.rootView = rootView;
    this.vColor = vColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlColorBlockV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlColorBlockV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the parent only supplies layout parameters. The explicit
    // addView below needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.item_control_color_block_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlColorBlockV2Binding bind(@NonNull View rootView) {
    // One required child, so the check throws at once with its resource name instead of breaking
    // out of a labeled block.
    int id = R.id.v_color;
    View vColor = ViewBindings.findChildViewById(rootView, id);
    if (vColor == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the bound root to be a ConstraintLayout.
    return new ItemControlColorBlockV2Binding((ConstraintLayout) rootView, vColor);
  }
}
