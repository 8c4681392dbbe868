/*
 * Binds the item_preset_tab layout, which pairs an IndicatorView idk with a TextView tvName under
 * a ConstraintLayout root. Inflation and binding run one way: inflate creates the root, bind looks
 * up idk and then tv_name, and only a complete set reaches the private constructor. A missing
 * child raises a NullPointerException that carries its resource name.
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

import com.mimerex.common.widget.IndicatorView;
import com.mimerex.index.R;

public final class ItemPresetTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IndicatorView idk;

  @NonNull
  public final TextView tvName;

  private ItemPresetTabBinding(@NonNull ConstraintLayout rootView, @NonNull IndicatorView idk,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.idk = idk;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPresetTabBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root has no layout params yet; callers that add it to a container later
    // supply them there.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPresetTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_preset_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPresetTabBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error below.
    int id;
    missingId: {
      id = R.id.idk;
      // The generic lookup is cast to IndicatorView, so a view with this id but of another class
      // fails here with ClassCastException.
      IndicatorView idk = ViewBindings.findChildViewById(rootView, id);
      if (idk == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemPresetTabBinding((ConstraintLayout) rootView, idk, tvName);
    }
    // getResourceName gives the id's package:type/entry name, so the message shows something like
    // package:id/idk rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
