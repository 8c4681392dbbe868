/*
 * Binds the activity_device_add layout to ten typed children under a ConstraintLayout root: three
 * ConstraintLayouts, three ImageViews, a NaviView and three TextViews. inflate builds the view
 * tree and passes its root to bind, which looks each child up by id in a fixed order and hands
 * them all to the private constructor. A missing id stops binding with a NullPointerException
 * naming that id, so a binding that exists always has every field set.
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

import com.mimerex.common.widget.NaviView;
import com.mimerex.index.R;

public final class ActivityDeviceAddBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The 24g, Bluetooth and NFC entries each have both a container and an image field, but the text
   * fields are tv24, tvNfc and tvWay, so there is no text field named for Bluetooth.
   */
  @NonNull
  public final ConstraintLayout cl24g;

  @NonNull
  public final ConstraintLayout clBluetooth;

  @NonNull
  public final ConstraintLayout clNfc;

  @NonNull
  public final ImageView iv24g;

  @NonNull
  public final ImageView ivBluetooth;

  @NonNull
  public final ImageView ivNfc;

  @NonNull
  public final NaviView navi;

  /**
   * Bound from the id tv_24, which, unlike cl_24g and iv_24g, has no trailing g.
   */
  @NonNull
  public final TextView tv24;

  @NonNull
  public final TextView tvNfc;

  @NonNull
  public final TextView tvWay;

  /**
   * Several neighbouring parameters share a type (three ConstraintLayouts, three ImageViews, three
   * TextViews), so reordering them here or in bind would still compile but put views in the wrong
   * fields.
   */
  private ActivityDeviceAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cl24g, @NonNull ConstraintLayout clBluetooth,
      @NonNull ConstraintLayout clNfc, @NonNull ImageView iv24g, @NonNull ImageView ivBluetooth,
      @NonNull ImageView ivNfc, @NonNull NaviView navi, @NonNull TextView tv24,
      @NonNull TextView tvNfc, @NonNull TextView tvWay) {
    this.rootView = rootView;
    this.cl24g = cl24g;
    this.clBluetooth = clBluetooth;
    this.clNfc = clNfc;
    this.iv24g = iv24g;
    this.ivBluetooth = ivBluetooth;
    this.ivNfc = ivNfc;
    this.navi = navi;
    this.tv24 = tv24;
    this.tvNfc = tvNfc;
    this.tvWay = tvWay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters during inflation; the root is added by hand
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_device_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceAddBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The ten lookups run from cl_24g to tv_way, and id always holds the id tried last. For
    // example, if the three containers resolve but iv_24g does not, the block is left with id
    // equal to R.id.iv_24g and the remaining six lookups are skipped.
    missingId: {
      id = R.id.cl_24g;
      ConstraintLayout cl24g = ViewBindings.findChildViewById(rootView, id);
      if (cl24g == null) {
        break missingId;
      }

      id = R.id.cl_bluetooth;
      ConstraintLayout clBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (clBluetooth == null) {
        break missingId;
      }

      id = R.id.cl_nfc;
      ConstraintLayout clNfc = ViewBindings.findChildViewById(rootView, id);
      if (clNfc == null) {
        break missingId;
      }

      id = R.id.iv_24g;
      ImageView iv24g = ViewBindings.findChildViewById(rootView, id);
      if (iv24g == null) {
        break missingId;
      }

      id = R.id.iv_bluetooth;
      ImageView ivBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (ivBluetooth == null) {
        break missingId;
      }

      id = R.id.iv_nfc;
      ImageView ivNfc = ViewBindings.findChildViewById(rootView, id);
      if (ivNfc == null) {
        break missingId;
      }

      // Each lookup result is assigned to its declared type, so a view under R.id.navi that is not
      // a NaviView throws ClassCastException instead of reaching the missing-view exception.
      id = R.id.navi;
      NaviView navi = ViewBindings.findChildViewById(rootView, id);
      if (navi == null) {
        break missingId;
      }

      id = R.id.tv_24;
      TextView tv24 = ViewBindings.findChildViewById(rootView, id);
      if (tv24 == null) {
        break missingId;
      }

      id = R.id.tv_nfc;
      TextView tvNfc = ViewBindings.findChildViewById(rootView, id);
      if (tvNfc == null) {
        break missingId;
      }

      id = R.id.tv_way;
      TextView tvWay = ViewBindings.findChildViewById(rootView, id);
      if (tvWay == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all ten children resolve, so a wrong root
      // type surfaces as ClassCastException at this point.
      return new ActivityDeviceAddBinding((ConstraintLayout) rootView, cl24g, clBluetooth, clNfc,
          iv24g, ivBluetooth, ivNfc, navi, tv24, tvNfc, tvWay);
    }
    // getResourceName gives the package:type/entry form of the id, so the message names the
    // missing view by its layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
