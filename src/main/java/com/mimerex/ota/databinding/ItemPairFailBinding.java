/*
 * Binds the item_pair_fail layout: a ConstraintLayout with a channel TextView and a name TextView.
 * inflate builds the row and hands it to bind, which finds both children by ID and returns a
 * binding, or throws naming the first missing one.
 */
package com.mimerex.ota.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.ota.R;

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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPairFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created without attaching so parent's layout params apply; if attachToParent is
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.item_pair_fail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPairFailBinding bind(@NonNull View rootView) {
    // tv_channel is looked up before tv_name, so if both are missing the error names tv_channel.
    int id;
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

      // This cast requires rootView to be a ConstraintLayout.
      return new ItemPairFailBinding((ConstraintLayout) rootView, tvChannel, tvName);
    }
    // Reached only after a lookup fails; the missing ID's resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
