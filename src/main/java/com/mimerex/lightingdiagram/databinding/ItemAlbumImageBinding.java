/*
 * Inflates or wraps the item_album_image layout and holds typed references to its ConstraintLayout
 * root and two ImageViews. Both inflate overloads pass the inflated view to bind, which finds
 * iv_img and then iv_select by id and builds the binding only when both exist.
 */
package com.mimerex.lightingdiagram.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.lightingdiagram.R;

public final class ItemAlbumImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final ImageView ivSelect;

  private ItemAlbumImageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivImg,
      @NonNull ImageView ivSelect) {
    this.rootView = rootView;
    this.ivImg = ivImg;
    this.ivSelect = ivSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlbumImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlbumImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false at inflation, so the parent only supplies layout params; addView
    // attaches afterward and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_album_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlbumImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is stored before each search, so after a break it names the first missing view; a
      // missing iv_img means iv_select is never looked up.
      id = R.id.iv_img;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups succeed, so a missing child reports the
      // missing-view exception even when the root is not a ConstraintLayout.
      return new ItemAlbumImageBinding((ConstraintLayout) rootView, ivImg, ivSelect);
    }
    // Resolves the int id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
