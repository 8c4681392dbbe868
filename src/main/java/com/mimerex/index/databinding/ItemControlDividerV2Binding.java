/*
 * Wraps an inflated item_control_divider_v2 layout with a ConstraintLayout root and no bound
 * children. Inflation goes through bind, so a root built either way ends up held unchanged in the
 * single final field.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mimerex.index.R;

public final class ItemControlDividerV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ItemControlDividerV2Binding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlDividerV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlDividerV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; a true attachToParent adds it afterwards, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_control_divider_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlDividerV2Binding bind(@NonNull View rootView) {
    // Annotations do not stop a null argument at runtime, hence the explicit check.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemControlDividerV2Binding((ConstraintLayout) rootView);
  }
}
