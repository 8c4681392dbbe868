/*
 * Inflates or wraps the item_brand layout and holds typed references to its ConstraintLayout root,
 * an IndicatorView and a name TextView. Both inflate overloads end in bind, which looks up idk and
 * then tv_name and constructs the binding only when both are found.
 */
package com.mimerex.lightingdiagram.databinding;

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
import com.mimerex.lightingdiagram.R;

public final class ItemBrandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IndicatorView idk;

  @NonNull
  public final TextView tvName;

  private ItemBrandBinding(@NonNull ConstraintLayout rootView, @NonNull IndicatorView idk,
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
  public static ItemBrandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false at inflation, so the parent only supplies layout params; addView
    // attaches afterward and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_brand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBrandBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each search, so a break leaves it naming the first missing view; if idk
      // is absent, tv_name is never looked up.
      id = R.id.idk;
      IndicatorView idk = ViewBindings.findChildViewById(rootView, id);
      if (idk == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a missing child is reported before
      // any ClassCastException from a root of another type.
      return new ItemBrandBinding((ConstraintLayout) rootView, idk, tvName);
    }
    // Converts the int id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
