/*
 * Binds the item_pair_fail layout, a ConstraintLayout root with two TextViews, tv_channel and
 * tv_name. Inflation goes through the three-argument inflate and then bind, which resolves both
 * children and passes them to the private constructor, so a returned binding never holds a null
 * view.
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

import com.mimerex.index.R;

public final class ItemPairFailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvChannel;

  @NonNull
  public final TextView tvName;

  private ItemPairFailBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvChannel,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.tvChannel = tvChannel;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPairFailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from the inflater; the caller's container
    // must supply them when it adds the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPairFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_pair_fail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPairFailBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error below.
    int id;
    // The checked order is tv_channel, then tv_name; this order decides which id is reported for a
    // layout missing both.
    missingId: {
      id = R.id.tv_channel;
      TextView tvChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvChannel == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemPairFailBinding((ConstraintLayout) rootView, tvChannel, tvName);
    }
    // If only tv_name were missing, id would be R.id.tv_name here and the message would end with a
    // name of the form package:id/tv_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
