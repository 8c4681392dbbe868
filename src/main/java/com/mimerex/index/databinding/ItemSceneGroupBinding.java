/*
 * Inflates or wraps the scene group list item and holds typed references to its option icon and
 * its scene name, remark, count, created and updated text views with their title labels. Callers
 * either use inflate, which builds the view tree and passes it to bind, or call bind directly on a
 * tree they already hold. bind checks each child ID in a fixed order and stops at the first one it
 * cannot find. Because of that, any instance that is returned has every field set.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.index.R;

public final class ItemSceneGroupBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which narrows the View return type of
   * ViewBinding.getRoot to ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivOption;

  @NonNull
  public final TextView tvCreate;

  @NonNull
  public final TextView tvCreateTitle;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvNumTitle;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvSceneName;

  @NonNull
  public final TextView tvUpdate;

  @NonNull
  public final TextView tvUpdateTitle;

  private ItemSceneGroupBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivOption,
      @NonNull TextView tvCreate, @NonNull TextView tvCreateTitle, @NonNull TextView tvNum,
      @NonNull TextView tvNumTitle, @NonNull TextView tvRemark, @NonNull TextView tvSceneName,
      @NonNull TextView tvUpdate, @NonNull TextView tvUpdateTitle) {
    this.rootView = rootView;
    this.ivOption = ivOption;
    this.tvCreate = tvCreate;
    this.tvCreateTitle = tvCreateTitle;
    this.tvNum = tvNum;
    this.tvNumTitle = tvNumTitle;
    this.tvRemark = tvRemark;
    this.tvSceneName = tvSceneName;
    this.tvUpdate = tvUpdate;
    this.tvUpdateTitle = tvUpdateTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSceneGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflater has no parent to derive layout params for the root
    // view from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSceneGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the inflater can build layout params from it, but attaching is
    // forced off and done by hand below. A true attachToParent therefore needs a non-null parent,
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_scene_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSceneGroupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before every lookup so that, when a break leaves this block, it still holds the ID
    // whose lookup returned null.
    missingId: {
      id = R.id.iv_option;
      ImageView ivOption = ViewBindings.findChildViewById(rootView, id);
      if (ivOption == null) {
        break missingId;
      }

      id = R.id.tv_create;
      TextView tvCreate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreate == null) {
        break missingId;
      }

      id = R.id.tv_create_title;
      TextView tvCreateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateTitle == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_num_title;
      TextView tvNumTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNumTitle == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_scene_name;
      TextView tvSceneName = ViewBindings.findChildViewById(rootView, id);
      if (tvSceneName == null) {
        break missingId;
      }

      id = R.id.tv_update;
      TextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdate == null) {
        break missingId;
      }

      id = R.id.tv_update_title;
      TextView tvUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast needs the layout's root to be a
      // ConstraintLayout, otherwise it throws ClassCastException.
      return new ItemSceneGroupBinding((ConstraintLayout) rootView, ivOption, tvCreate,
          tvCreateTitle, tvNum, tvNumTitle, tvRemark, tvSceneName, tvUpdate, tvUpdateTitle);
    }
    // Only the first missing ID in lookup order is reported: if tv_create and tv_remark are both
    // absent, the message names tv_create and tv_remark is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
