/*
 * Binds the view_dialog_fresnel_control layout to typed references, so callers reach each child
 * view through a public field instead of repeated lookups. Callers get an instance in one of two
 * ways: either inflate overload, which inflates the layout and delegates to bind, or bind called
 * directly on an already inflated root. bind resolves every required child by ID inside a labeled
 * block. It then either builds the binding with all of them or throws, naming the first ID it
 * could not find. Once built, the instance only holds final references and does no further work.
 */
package com.mimerex.index.databinding;

import android.annotation.SuppressLint;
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

import com.mimerex.common.widget.RotatableImageView;
import com.mimerex.index.R;
import com.mimerex.index.widget.view.RulerView;

public final class ViewDialogFresnelControlBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. Its ConstraintLayout type comes from the cast in
   * bind, so the layout's top element must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView angleAdjustmentTv;

  @NonNull
  public final View decreaseAngleBg;

  @NonNull
  public final ImageView decreaseAngleIv;

  @NonNull
  public final TextView decreaseAngleTv;

  /**
   * Declared as RotatableImageView, so the view with ID gear_iv must be that class or a subclass.
   * Otherwise the assignment in bind throws ClassCastException instead of reaching the missing-ID
   * path.
   */
  @NonNull
  public final RotatableImageView gearIv;

  @NonNull
  public final View increaseAngleBg;

  @NonNull
  public final ImageView increaseAngleIv;

  @NonNull
  public final TextView increaseAngleTv;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final View maxValueBg;

  @NonNull
  public final View middleValueBg;

  @NonNull
  public final View minValueBg;

  /**
   * As with gearIv, the view with ID ruler_view must be a RulerView, or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final RulerView rulerView;

  @NonNull
  public final TextView shortcutOptionsTv;

  @NonNull
  public final TextView temperatureIconTv;

  @NonNull
  public final ImageView temperatureIconViewDark;

  @NonNull
  public final ImageView temperatureIconViewLight;

  @NonNull
  public final TextView tvComplete;

  @NonNull
  public final TextView tvMaxFlag;

  @NonNull
  public final TextView tvMaxValue;

  @NonNull
  public final TextView tvMiddleValue;

  @NonNull
  public final TextView tvMinFlag;

  @NonNull
  public final TextView tvMinValue;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null before this runs.
   */
  private ViewDialogFresnelControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView angleAdjustmentTv, @NonNull View decreaseAngleBg,
      @NonNull ImageView decreaseAngleIv, @NonNull TextView decreaseAngleTv,
      @NonNull RotatableImageView gearIv, @NonNull View increaseAngleBg,
      @NonNull ImageView increaseAngleIv, @NonNull TextView increaseAngleTv,
      @NonNull ImageView ivClose, @NonNull View maxValueBg, @NonNull View middleValueBg,
      @NonNull View minValueBg, @NonNull RulerView rulerView, @NonNull TextView shortcutOptionsTv,
      @NonNull TextView temperatureIconTv, @NonNull ImageView temperatureIconViewDark,
      @NonNull ImageView temperatureIconViewLight, @NonNull TextView tvComplete,
      @NonNull TextView tvMaxFlag, @NonNull TextView tvMaxValue, @NonNull TextView tvMiddleValue,
      @NonNull TextView tvMinFlag, @NonNull TextView tvMinValue, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.angleAdjustmentTv = angleAdjustmentTv;
    this.decreaseAngleBg = decreaseAngleBg;
    this.decreaseAngleIv = decreaseAngleIv;
    this.decreaseAngleTv = decreaseAngleTv;
    this.gearIv = gearIv;
    this.increaseAngleBg = increaseAngleBg;
    this.increaseAngleIv = increaseAngleIv;
    this.increaseAngleTv = increaseAngleTv;
    this.ivClose = ivClose;
    this.maxValueBg = maxValueBg;
    this.middleValueBg = middleValueBg;
    this.minValueBg = minValueBg;
    this.rulerView = rulerView;
    this.shortcutOptionsTv = shortcutOptionsTv;
    this.temperatureIconTv = temperatureIconTv;
    this.temperatureIconViewDark = temperatureIconViewDark;
    this.temperatureIconViewLight = temperatureIconViewLight;
    this.tvComplete = tvComplete;
    this.tvMaxFlag = tvMaxFlag;
    this.tvMaxValue = tvMaxValue;
    this.tvMiddleValue = tvMiddleValue;
    this.tvMinFlag = tvMinFlag;
    this.tvMinValue = tvMinValue;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root that was handed to bind, whether or not inflate attached it to a
    // parent.
    return rootView;
  }

  @NonNull
  public static ViewDialogFresnelControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's own layout attributes get no container to build
    // layout params from, and the root stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressLint("InlinedApi")
  public static ViewDialogFresnelControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root from it.
    // attachToRoot is always false, so the returned view is the layout's root rather than the
    // parent.
    View root = inflater.inflate(R.layout.view_dialog_fresnel_control, parent, false);
    // Attaching is done by hand after inflation. A true attachToParent requires a non-null parent,
    // since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookup and validation are left to bind, so a missing child surfaces from this overload as
    // the exception bind throws.
    return bind(root);
  }

  @NonNull
  public static ViewDialogFresnelControlBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID of the
    // lookup that failed.
    int id;
    // Each step sets id before its lookup and breaks out on null, so checking stops at the first
    // absent view. For example, if both decrease_angle_bg and gear_iv are missing,
    // decrease_angle_bg is checked first and is the one reported.
    missingId: {
      id = R.id.angle_adjustment_tv;
      // findChildViewById searches the children of the root and their descendants, not the root
      // itself, so the root's own ID never satisfies any of these lookups.
      TextView angleAdjustmentTv = ViewBindings.findChildViewById(rootView, id);
      if (angleAdjustmentTv == null) {
        break missingId;
      }

      id = R.id.decrease_angle_bg;
      View decreaseAngleBg = ViewBindings.findChildViewById(rootView, id);
      if (decreaseAngleBg == null) {
        break missingId;
      }

      id = R.id.decrease_angle_iv;
      ImageView decreaseAngleIv = ViewBindings.findChildViewById(rootView, id);
      if (decreaseAngleIv == null) {
        break missingId;
      }

      id = R.id.decrease_angle_tv;
      TextView decreaseAngleTv = ViewBindings.findChildViewById(rootView, id);
      if (decreaseAngleTv == null) {
        break missingId;
      }

      id = R.id.gear_iv;
      RotatableImageView gearIv = ViewBindings.findChildViewById(rootView, id);
      if (gearIv == null) {
        break missingId;
      }

      id = R.id.increase_angle_bg;
      View increaseAngleBg = ViewBindings.findChildViewById(rootView, id);
      if (increaseAngleBg == null) {
        break missingId;
      }

      id = R.id.increase_angle_iv;
      ImageView increaseAngleIv = ViewBindings.findChildViewById(rootView, id);
      if (increaseAngleIv == null) {
        break missingId;
      }

      id = R.id.increase_angle_tv;
      TextView increaseAngleTv = ViewBindings.findChildViewById(rootView, id);
      if (increaseAngleTv == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.max_value_bg;
      View maxValueBg = ViewBindings.findChildViewById(rootView, id);
      if (maxValueBg == null) {
        break missingId;
      }

      id = R.id.middle_value_bg;
      View middleValueBg = ViewBindings.findChildViewById(rootView, id);
      if (middleValueBg == null) {
        break missingId;
      }

      id = R.id.min_value_bg;
      View minValueBg = ViewBindings.findChildViewById(rootView, id);
      if (minValueBg == null) {
        break missingId;
      }

      id = R.id.ruler_view;
      RulerView rulerView = ViewBindings.findChildViewById(rootView, id);
      if (rulerView == null) {
        break missingId;
      }

      id = R.id.shortcut_options_tv;
      TextView shortcutOptionsTv = ViewBindings.findChildViewById(rootView, id);
      if (shortcutOptionsTv == null) {
        break missingId;
      }

      id = R.id.temperature_icon_tv;
      TextView temperatureIconTv = ViewBindings.findChildViewById(rootView, id);
      if (temperatureIconTv == null) {
        break missingId;
      }

      id = R.id.temperature_icon_view_dark;
      ImageView temperatureIconViewDark = ViewBindings.findChildViewById(rootView, id);
      if (temperatureIconViewDark == null) {
        break missingId;
      }

      id = R.id.temperature_icon_view_light;
      ImageView temperatureIconViewLight = ViewBindings.findChildViewById(rootView, id);
      if (temperatureIconViewLight == null) {
        break missingId;
      }

      id = R.id.tv_complete;
      TextView tvComplete = ViewBindings.findChildViewById(rootView, id);
      if (tvComplete == null) {
        break missingId;
      }

      id = R.id.tv_max_flag;
      TextView tvMaxFlag = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxFlag == null) {
        break missingId;
      }

      id = R.id.tv_max_value;
      TextView tvMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxValue == null) {
        break missingId;
      }

      id = R.id.tv_middle_value;
      TextView tvMiddleValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleValue == null) {
        break missingId;
      }

      id = R.id.tv_min_flag;
      TextView tvMinFlag = ViewBindings.findChildViewById(rootView, id);
      if (tvMinFlag == null) {
        break missingId;
      }

      id = R.id.tv_min_value;
      TextView tvMinValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMinValue == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view. The cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new ViewDialogFresnelControlBinding((ConstraintLayout) rootView, angleAdjustmentTv,
          decreaseAngleBg, decreaseAngleIv, decreaseAngleTv, gearIv, increaseAngleBg,
          increaseAngleIv, increaseAngleTv, ivClose, maxValueBg, middleValueBg, minValueBg,
          rulerView, shortcutOptionsTv, temperatureIconTv, temperatureIconViewDark,
          temperatureIconViewLight, tvComplete, tvMaxFlag, tvMaxValue, tvMiddleValue, tvMinFlag,
          tvMinValue, tvTitle);
    }
    // Turns the numeric ID left by the failed lookup into its full resource name, in the
    // package:type/entry form, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and of both inflate overloads never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
