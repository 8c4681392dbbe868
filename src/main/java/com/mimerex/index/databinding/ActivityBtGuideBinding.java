/*
 * Binds the activity_bt_guide layout, whose root is a LinearLayout, to 29 typed child views: six
 * ImageViews, four LinearLayouts, one NaviView, ten TextViews and eight plain Views. inflate
 * creates the view tree and hands its root to bind, which looks every child up by id in a fixed
 * order and passes them all to the private constructor. After construction the object only exposes
 * its final fields. Any id that cannot be found stops binding with a NullPointerException that
 * names that id.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.NaviView;
import com.mimerex.index.R;

public final class ActivityBtGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Image fields take their names from the ids with the underscores removed, so iv_method_1_1
   * becomes ivMethod11; ids with first digit 1 or 2 come with second digits 1 and 2, while those
   * with 3 or 4 have only second digit 1.
   */
  @NonNull
  public final ImageView ivMethod11;

  @NonNull
  public final ImageView ivMethod12;

  @NonNull
  public final ImageView ivMethod21;

  @NonNull
  public final ImageView ivMethod22;

  @NonNull
  public final ImageView ivMethod31;

  @NonNull
  public final ImageView ivMethod41;

  /**
   * llMethod1 to llMethod4 are bound from ll_method1 to ll_method4, which, unlike the other ids
   * here, have no underscore before the digit.
   */
  @NonNull
  public final LinearLayout llMethod1;

  @NonNull
  public final LinearLayout llMethod2;

  @NonNull
  public final LinearLayout llMethod3;

  @NonNull
  public final LinearLayout llMethod4;

  /**
   * Each lookup result is assigned to its declared type, so a view under R.id.navi that is not a
   * NaviView causes a ClassCastException inside bind instead of the missing-view exception.
   */
  @NonNull
  public final NaviView navi;

  /**
   * Text fields pair one entry per first digit (tvMethod1 to tvMethod4) with second-level entries
   * that mirror the images: two each under 1 and 2, one each under 3 and 4.
   */
  @NonNull
  public final TextView tvMethod1;

  @NonNull
  public final TextView tvMethod11;

  @NonNull
  public final TextView tvMethod12;

  @NonNull
  public final TextView tvMethod2;

  @NonNull
  public final TextView tvMethod21;

  @NonNull
  public final TextView tvMethod22;

  @NonNull
  public final TextView tvMethod3;

  @NonNull
  public final TextView tvMethod31;

  @NonNull
  public final TextView tvMethod4;

  @NonNull
  public final TextView tvMethod41;

  /**
   * Plain View fields come from v_m1_1 through v_m4_2 and, unlike the images and texts, have two
   * entries for every first digit, so vM32 and vM42 have no image or text field with matching
   * digits.
   */
  @NonNull
  public final View vM11;

  @NonNull
  public final View vM12;

  @NonNull
  public final View vM21;

  @NonNull
  public final View vM22;

  @NonNull
  public final View vM31;

  @NonNull
  public final View vM32;

  @NonNull
  public final View vM41;

  @NonNull
  public final View vM42;

  /**
   * Parameter order matches the field order and the argument order in bind. Because many
   * neighbours share a type, swapping two arguments of the same type would still compile and
   * silently store the wrong view in a field.
   */
  private ActivityBtGuideBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMethod11,
      @NonNull ImageView ivMethod12, @NonNull ImageView ivMethod21, @NonNull ImageView ivMethod22,
      @NonNull ImageView ivMethod31, @NonNull ImageView ivMethod41,
      @NonNull LinearLayout llMethod1, @NonNull LinearLayout llMethod2,
      @NonNull LinearLayout llMethod3, @NonNull LinearLayout llMethod4, @NonNull NaviView navi,
      @NonNull TextView tvMethod1, @NonNull TextView tvMethod11, @NonNull TextView tvMethod12,
      @NonNull TextView tvMethod2, @NonNull TextView tvMethod21, @NonNull TextView tvMethod22,
      @NonNull TextView tvMethod3, @NonNull TextView tvMethod31, @NonNull TextView tvMethod4,
      @NonNull TextView tvMethod41, @NonNull View vM11, @NonNull View vM12, @NonNull View vM21,
      @NonNull View vM22, @NonNull View vM31, @NonNull View vM32, @NonNull View vM41,
      @NonNull View vM42) {
    // Only the constructor assigns these fields, so each value is fixed for the lifetime of the
    // binding.
    this.rootView = rootView;
    this.ivMethod11 = ivMethod11;
    this.ivMethod12 = ivMethod12;
    this.ivMethod21 = ivMethod21;
    this.ivMethod22 = ivMethod22;
    this.ivMethod31 = ivMethod31;
    this.ivMethod41 = ivMethod41;
    this.llMethod1 = llMethod1;
    this.llMethod2 = llMethod2;
    this.llMethod3 = llMethod3;
    this.llMethod4 = llMethod4;
    this.navi = navi;
    this.tvMethod1 = tvMethod1;
    this.tvMethod11 = tvMethod11;
    this.tvMethod12 = tvMethod12;
    this.tvMethod2 = tvMethod2;
    this.tvMethod21 = tvMethod21;
    this.tvMethod22 = tvMethod22;
    this.tvMethod3 = tvMethod3;
    this.tvMethod31 = tvMethod31;
    this.tvMethod4 = tvMethod4;
    this.tvMethod41 = tvMethod41;
    this.vM11 = vM11;
    this.vM12 = vM12;
    this.vM21 = vM21;
    this.vM22 = vM22;
    this.vM31 = vM31;
    this.vM32 = vM32;
    this.vM41 = vM41;
    this.vM42 = vM42;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBtGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBtGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the view is added below, and attachToParent
    // set to true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.activity_bt_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBtGuideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The 29 lookups run in declaration order, and id always holds the id tried last. If, for
    // example, every image resolves but ll_method1 is absent, the break leaves the block with id
    // equal to R.id.ll_method1, and no later id is looked up.
    missingId: {
      id = R.id.iv_method_1_1;
      ImageView ivMethod11 = ViewBindings.findChildViewById(rootView, id);
      if (ivMethod11 == null) {
        break missingId;
      }

      id = R.id.iv_method_1_2;
      ImageView ivMethod12 = ViewBindings.findChildViewById(rootView, id);
      if (ivMethod12 == null) {
        break missingId;
      }

      id = R.id.iv_method_2_1;
      ImageView ivMethod21 = ViewBindings.findChildViewById(rootView, id);
      if (ivMethod21 == null) {
        break missingId;
      }

      id = R.id.iv_method_2_2;
      ImageView ivMethod22 = ViewBindings.findChildViewById(rootView, id);
      if (ivMethod22 == null) {
        break missingId;
      }

      id = R.id.iv_method_3_1;
      ImageView ivMethod31 = ViewBindings.findChildViewById(rootView, id);
      if (ivMethod31 == null) {
        break missingId;
      }

      id = R.id.iv_method_4_1;
      ImageView ivMethod41 = ViewBindings.findChildViewById(rootView, id);
      if (ivMethod41 == null) {
        break missingId;
      }

      id = R.id.ll_method1;
      LinearLayout llMethod1 = ViewBindings.findChildViewById(rootView, id);
      if (llMethod1 == null) {
        break missingId;
      }

      id = R.id.ll_method2;
      LinearLayout llMethod2 = ViewBindings.findChildViewById(rootView, id);
      if (llMethod2 == null) {
        break missingId;
      }

      id = R.id.ll_method3;
      LinearLayout llMethod3 = ViewBindings.findChildViewById(rootView, id);
      if (llMethod3 == null) {
        break missingId;
      }

      id = R.id.ll_method4;
      LinearLayout llMethod4 = ViewBindings.findChildViewById(rootView, id);
      if (llMethod4 == null) {
        break missingId;
      }

      // R.id.navi is also looked up by the console and device-add bindings; each lookup searches
      // only the tree under its own rootView, so the shared id does not mix views between layouts.
      id = R.id.navi;
      NaviView navi = ViewBindings.findChildViewById(rootView, id);
      if (navi == null) {
        break missingId;
      }

      id = R.id.tv_method_1;
      TextView tvMethod1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMethod1 == null) {
        break missingId;
      }

      id = R.id.tv_method_1_1;
      TextView tvMethod11 = ViewBindings.findChildViewById(rootView, id);
      if (tvMethod11 == null) {
        break missingId;
      }

      id = R.id.tv_method_1_2;
      TextView tvMethod12 = ViewBindings.findChildViewById(rootView, id);
      if (tvMethod12 == null) {
        break missingId;
      }

      id = R.id.tv_method_2;
      TextView tvMethod2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMethod2 == null) {
        break missingId;
      }

      id = R.id.tv_method_2_1;
      TextView tvMethod21 = ViewBindings.findChildViewById(rootView, id);
      if (tvMethod21 == null) {
        break missingId;
      }

      id = R.id.tv_method_2_2;
      TextView tvMethod22 = ViewBindings.findChildViewById(rootView, id);
      if (tvMethod22 == null) {
        break missingId;
      }

      id = R.id.tv_method_3;
      TextView tvMethod3 = ViewBindings.findChildViewById(rootView, id);
      if (tvMethod3 == null) {
        break missingId;
      }

      id = R.id.tv_method_3_1;
      TextView tvMethod31 = ViewBindings.findChildViewById(rootView, id);
      if (tvMethod31 == null) {
        break missingId;
      }

      id = R.id.tv_method_4;
      TextView tvMethod4 = ViewBindings.findChildViewById(rootView, id);
      if (tvMethod4 == null) {
        break missingId;
      }

      id = R.id.tv_method_4_1;
      TextView tvMethod41 = ViewBindings.findChildViewById(rootView, id);
      if (tvMethod41 == null) {
        break missingId;
      }

      // The v_m ids are bound last, so when several ids are missing the message reports the
      // earliest one in this order, not necessarily a v_m id.
      id = R.id.v_m1_1;
      View vM11 = ViewBindings.findChildViewById(rootView, id);
      if (vM11 == null) {
        break missingId;
      }

      id = R.id.v_m1_2;
      View vM12 = ViewBindings.findChildViewById(rootView, id);
      if (vM12 == null) {
        break missingId;
      }

      id = R.id.v_m2_1;
      View vM21 = ViewBindings.findChildViewById(rootView, id);
      if (vM21 == null) {
        break missingId;
      }

      id = R.id.v_m2_2;
      View vM22 = ViewBindings.findChildViewById(rootView, id);
      if (vM22 == null) {
        break missingId;
      }

      id = R.id.v_m3_1;
      View vM31 = ViewBindings.findChildViewById(rootView, id);
      if (vM31 == null) {
        break missingId;
      }

      id = R.id.v_m3_2;
      View vM32 = ViewBindings.findChildViewById(rootView, id);
      if (vM32 == null) {
        break missingId;
      }

      id = R.id.v_m4_1;
      View vM41 = ViewBindings.findChildViewById(rootView, id);
      if (vM41 == null) {
        break missingId;
      }

      id = R.id.v_m4_2;
      View vM42 = ViewBindings.findChildViewById(rootView, id);
      if (vM42 == null) {
        break missingId;
      }

      // Casting here requires the inflated root to be a LinearLayout, as getRoot declares; any
      // other root type throws ClassCastException after every lookup has succeeded.
      return new ActivityBtGuideBinding((LinearLayout) rootView, ivMethod11, ivMethod12, ivMethod21,
          ivMethod22, ivMethod31, ivMethod41, llMethod1, llMethod2, llMethod3, llMethod4, navi,
          tvMethod1, tvMethod11, tvMethod12, tvMethod2, tvMethod21, tvMethod22, tvMethod3, tvMethod31,
          tvMethod4, tvMethod41, vM11, vM12, vM21, vM22, vM31, vM32, vM41, vM42);
    }
    // getResourceName renders the id as package:type/entry so the exception message points to the
    // layout id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
