/*
 * Binds the item_control_input layout. inflate builds the view tree and passes its root to bind,
 * which finds two EditTexts, two ImageViews and three TextViews by id and stores them in final
 * fields. When any of them is absent, bind throws a NullPointerException naming the first absent
 * id in its lookup order, so a returned binding always has every field set.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.index.R;

public final class ItemControlInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etChannel;

  @NonNull
  public final EditText etName;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivRemove;

  @NonNull
  public final TextView tvChannel;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvName;

  /**
   * Private; reached only from bind after all seven lookups succeeded.
   */
  private ItemControlInputBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etChannel,
      @NonNull EditText etName, @NonNull ImageView ivIcon, @NonNull ImageView ivRemove,
      @NonNull TextView tvChannel, @NonNull TextView tvCode, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.etChannel = etChannel;
    this.etName = etName;
    this.ivIcon = ivIcon;
    this.ivRemove = ivRemove;
    this.tvChannel = tvChannel;
    this.tvCode = tvCode;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the returned view is the layout root. A given parent
    // only supplies LayoutParams, and attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_control_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlInputBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the error.
    int id;
    missingId: {
      // Ids are checked alphabetically, et_channel first and tv_name last; with et_name and
      // tv_code both absent, the error names et_name.
      id = R.id.et_channel;
      EditText etChannel = ViewBindings.findChildViewById(rootView, id);
      if (etChannel == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_remove;
      ImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      id = R.id.tv_channel;
      TextView tvChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvChannel == null) {
        break missingId;
      }

      id = R.id.tv_code;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemControlInputBinding((ConstraintLayout) rootView, etChannel, etName, ivIcon,
          ivRemove, tvChannel, tvCode, tvName);
    }
    // getResourceName maps the id recorded before the failed lookup to its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
