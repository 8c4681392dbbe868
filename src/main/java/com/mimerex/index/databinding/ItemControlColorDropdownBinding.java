/*
 * Maps the fifteen child views of an item_control_color_dropdown layout onto public final fields:
 * three ConstraintLayout containers, eight TextView labels and four plain View elements. Callers
 * obtain an instance either by inflating the layout through one of the two inflate overloads or by
 * handing an existing root to bind. bind looks each id up in a fixed order and constructs the
 * object only if every one is found. The first id that comes back null aborts the sequence and is
 * reported by name in a NullPointerException, so a complete instance never holds a null field.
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

public final class ItemControlColorDropdownBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the same object the fields were searched
   * under.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cl1;

  @NonNull
  public final ConstraintLayout cl2;

  @NonNull
  public final ConstraintLayout cl3;

  @NonNull
  public final TextView tvBlack;

  @NonNull
  public final TextView tvDimTitle;

  @NonNull
  public final TextView tvDimValue;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTitle1;

  @NonNull
  public final TextView tvTitle2;

  @NonNull
  public final TextView tvValue1;

  @NonNull
  public final TextView tvValue2;

  @NonNull
  public final View v1;

  @NonNull
  public final View v2;

  /**
   * Plain View found under v_color.
   */
  @NonNull
  public final View vColor;

  @NonNull
  public final View vTop;

  /**
   * Every parameter is matched by position. Many share a type, for example eight TextViews in a
   * row, so a reordered argument in bind would still compile but leave fields pointing at the
   * wrong views.
   */
  private ItemControlColorDropdownBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cl1, @NonNull ConstraintLayout cl2, @NonNull ConstraintLayout cl3,
      @NonNull TextView tvBlack, @NonNull TextView tvDimTitle, @NonNull TextView tvDimValue,
      @NonNull TextView tvName, @NonNull TextView tvTitle1, @NonNull TextView tvTitle2,
      @NonNull TextView tvValue1, @NonNull TextView tvValue2, @NonNull View v1, @NonNull View v2,
      @NonNull View vColor, @NonNull View vTop) {
    this.rootView = rootView;
    this.cl1 = cl1;
    this.cl2 = cl2;
    this.cl3 = cl3;
    this.tvBlack = tvBlack;
    this.tvDimTitle = tvDimTitle;
    this.tvDimValue = tvDimValue;
    this.tvName = tvName;
    this.tvTitle1 = tvTitle1;
    this.tvTitle2 = tvTitle2;
    this.tvValue1 = tvValue1;
    this.tvValue2 = tvValue2;
    this.v1 = v1;
    this.v2 = v2;
    this.vColor = vColor;
    this.vTop = vTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlColorDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching. Adding getRoot to a container is left to
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlColorDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params. false keeps the returned value the
    // inflated root, and the optional attach follows.
    View root = inflater.inflate(R.layout.item_control_color_dropdown, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent would throw here, so a parent is required whenever
      // attaching is asked for.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlColorDropdownBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cl1;
      // findChildViewById searches the children of rootView and their descendants, so cl1 need not
      // be a direct child. rootView's own id is not matched.
      ConstraintLayout cl1 = ViewBindings.findChildViewById(rootView, id);
      if (cl1 == null) {
        break missingId;
      }

      id = R.id.cl2;
      ConstraintLayout cl2 = ViewBindings.findChildViewById(rootView, id);
      if (cl2 == null) {
        break missingId;
      }

      id = R.id.cl3;
      ConstraintLayout cl3 = ViewBindings.findChildViewById(rootView, id);
      if (cl3 == null) {
        break missingId;
      }

      id = R.id.tv_black;
      TextView tvBlack = ViewBindings.findChildViewById(rootView, id);
      if (tvBlack == null) {
        break missingId;
      }

      id = R.id.tv_dim_title;
      TextView tvDimTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDimTitle == null) {
        break missingId;
      }

      id = R.id.tv_dim_value;
      TextView tvDimValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDimValue == null) {
        break missingId;
      }

      // The order of lookups decides which id is reported when several are absent. For example, if
      // both tv_name and v_top are missing, tv_name is named because it is checked first.
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_title1;
      TextView tvTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle1 == null) {
        break missingId;
      }

      id = R.id.tv_title2;
      TextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      id = R.id.tv_value1;
      TextView tvValue1 = ViewBindings.findChildViewById(rootView, id);
      if (tvValue1 == null) {
        break missingId;
      }

      id = R.id.tv_value2;
      TextView tvValue2 = ViewBindings.findChildViewById(rootView, id);
      if (tvValue2 == null) {
        break missingId;
      }

      id = R.id.v_1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      id = R.id.v_2;
      View v2 = ViewBindings.findChildViewById(rootView, id);
      if (v2 == null) {
        break missingId;
      }

      id = R.id.v_color;
      View vColor = ViewBindings.findChildViewById(rootView, id);
      if (vColor == null) {
        break missingId;
      }

      id = R.id.v_top;
      View vTop = ViewBindings.findChildViewById(rootView, id);
      if (vTop == null) {
        break missingId;
      }

      // Reached only after all fifteen checks pass. The root cast is done here, after the lookups.
      return new ItemControlColorDropdownBinding((ConstraintLayout) rootView, cl1, cl2, cl3, tvBlack,
          tvDimTitle, tvDimValue, tvName, tvTitle1, tvTitle2, tvValue1, tvValue2, v1, v2, vColor,
          vTop);
    }
    // id holds the last id tried, which is the one that returned null. getResourceName yields a
    // package:id/entry string, for example one ending in :id/tv_dim_value when that label is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
