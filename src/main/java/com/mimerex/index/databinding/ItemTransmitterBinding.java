/*
 * Inflates or wraps the transmitter list item: option, power and type icons, name and channel
 * text, and the vPower and vType views. inflate creates the tree and hands it to bind. bind
 * resolves the seven children in a fixed order and fails on the first one missing, so a returned
 * binding has all seven fields set.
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

public final class ItemTransmitterBinding implements ViewBinding {
  /**
   * Root of the item, exposed as a ConstraintLayout through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivOption;

  @NonNull
  public final ImageView ivPower;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final TextView tvCh;

  @NonNull
  public final TextView tvName;

  /**
   * vPower and vType are declared as plain View, so the lookups accept any view class with those
   * IDs.
   */
  @NonNull
  public final View vPower;

  @NonNull
  public final View vType;

  private ItemTransmitterBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivOption,
      @NonNull ImageView ivPower, @NonNull ImageView ivType, @NonNull TextView tvCh,
      @NonNull TextView tvName, @NonNull View vPower, @NonNull View vType) {
    this.rootView = rootView;
    this.ivOption = ivOption;
    this.ivPower = ivPower;
    this.ivType = ivType;
    this.tvCh = tvCh;
    this.tvName = tvName;
    this.vPower = vPower;
    this.vType = vType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTransmitterBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent, no attaching and no parent-derived layout params on the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTransmitterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here; attaching is a separate addView call made only
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_transmitter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTransmitterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each of the seven lookups sets id first, so whichever returns null leaves its ID behind
      // for the message built after the block.
      id = R.id.iv_option;
      ImageView ivOption = ViewBindings.findChildViewById(rootView, id);
      if (ivOption == null) {
        break missingId;
      }

      id = R.id.iv_power;
      ImageView ivPower = ViewBindings.findChildViewById(rootView, id);
      if (ivPower == null) {
        break missingId;
      }

      id = R.id.iv_type;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.tv_ch;
      TextView tvCh = ViewBindings.findChildViewById(rootView, id);
      if (tvCh == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.v_power;
      View vPower = ViewBindings.findChildViewById(rootView, id);
      if (vPower == null) {
        break missingId;
      }

      id = R.id.v_type;
      View vType = ViewBindings.findChildViewById(rootView, id);
      if (vType == null) {
        break missingId;
      }

      // Reached only once all seven views are found; the root must be a ConstraintLayout or the
      // cast throws ClassCastException.
      return new ItemTransmitterBinding((ConstraintLayout) rootView, ivOption, ivPower, ivType,
          tvCh, tvName, vPower, vType);
    }
    // The message names just the first gap: with iv_power and tv_ch both missing, it reports
    // iv_power.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
