/*
 * Binds the item_console layout to typed references for its fifteen named child views: four image
 * views, a seek bar, six text views and four plain views. Callers get an instance in one of two
 * ways. Either overload of inflate inflates the layout and ends in bind, or bind is called
 * directly on a root that was inflated elsewhere. bind resolves every child by ID before it calls
 * the constructor, so an instance exists only when all fifteen were found. If any is absent, bind
 * throws and names the first absent ID. Every reference is final and is fixed at construction.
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
import com.mimerex.nancomponent.view.SeekBar;

public final class ItemConsoleBinding implements ViewBinding {
  /**
   * Root of the layout. It stays private and is exposed through getRoot, and the cast in bind
   * guarantees it is a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivFade;

  @NonNull
  public final ImageView ivGroup;

  @NonNull
  public final ImageView ivSub;

  /**
   * Typed as the project's own SeekBar, so the view with ID seek must be that class or a subclass
   * for the assignment in bind to succeed.
   */
  @NonNull
  public final SeekBar seek;

  @NonNull
  public final TextView tvCh;

  @NonNull
  public final TextView tvFade;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvValue;

  @NonNull
  public final TextView tvValueE;

  @NonNull
  public final TextView tvValueS;

  @NonNull
  public final View vLine;

  @NonNull
  public final View vLineFade;

  @NonNull
  public final View vLineHorizon;

  @NonNull
  public final View vValue;

  /**
   * The constructor is private, so instances come only from bind, which passes each child only
   * after checking that it is non-null. The arguments are positional, so a new child has to be
   * added to the fields, to this constructor and to the constructor call in bind, in matching
   * order.
   */
  private ItemConsoleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAdd,
      @NonNull ImageView ivFade, @NonNull ImageView ivGroup, @NonNull ImageView ivSub,
      @NonNull SeekBar seek, @NonNull TextView tvCh, @NonNull TextView tvFade,
      @NonNull TextView tvName, @NonNull TextView tvValue, @NonNull TextView tvValueE,
      @NonNull TextView tvValueS, @NonNull View vLine, @NonNull View vLineFade,
      @NonNull View vLineHorizon, @NonNull View vValue) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.ivFade = ivFade;
    this.ivGroup = ivGroup;
    this.ivSub = ivSub;
    this.seek = seek;
    this.tvCh = tvCh;
    this.tvFade = tvFade;
    this.tvName = tvName;
    this.tvValue = tvValue;
    this.tvValueE = tvValueE;
    this.tvValueS = tvValueS;
    this.vLine = vLine;
    this.vLineFade = vLineFade;
    this.vLineHorizon = vLineHorizon;
    this.vValue = vValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes are not resolved against any
   * container and nothing is attached.
   */
  @NonNull
  public static ItemConsoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConsoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false, so the parent only supplies layout
    // parameters and the returned view is the item root rather than the parent. The attach, when
    // requested, is done explicitly below.
    View root = inflater.inflate(R.layout.item_console, parent, false);
    // A true flag needs a non-null parent. With a null parent, the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConsoleBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Example: if iv_add and iv_fade resolve but iv_group does not, the break leaves id equal to
    // R.id.iv_group and the twelve later lookups are skipped.
    missingId: {
      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_fade;
      ImageView ivFade = ViewBindings.findChildViewById(rootView, id);
      if (ivFade == null) {
        break missingId;
      }

      id = R.id.iv_group;
      ImageView ivGroup = ViewBindings.findChildViewById(rootView, id);
      if (ivGroup == null) {
        break missingId;
      }

      id = R.id.iv_sub;
      ImageView ivSub = ViewBindings.findChildViewById(rootView, id);
      if (ivSub == null) {
        break missingId;
      }

      id = R.id.seek;
      SeekBar seek = ViewBindings.findChildViewById(rootView, id);
      if (seek == null) {
        break missingId;
      }

      id = R.id.tv_ch;
      TextView tvCh = ViewBindings.findChildViewById(rootView, id);
      if (tvCh == null) {
        break missingId;
      }

      id = R.id.tv_fade;
      TextView tvFade = ViewBindings.findChildViewById(rootView, id);
      if (tvFade == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.tv_value_e;
      TextView tvValueE = ViewBindings.findChildViewById(rootView, id);
      if (tvValueE == null) {
        break missingId;
      }

      id = R.id.tv_value_s;
      TextView tvValueS = ViewBindings.findChildViewById(rootView, id);
      if (tvValueS == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.v_line_fade;
      View vLineFade = ViewBindings.findChildViewById(rootView, id);
      if (vLineFade == null) {
        break missingId;
      }

      id = R.id.v_line_horizon;
      View vLineHorizon = ViewBindings.findChildViewById(rootView, id);
      if (vLineHorizon == null) {
        break missingId;
      }

      id = R.id.v_value;
      View vValue = ViewBindings.findChildViewById(rootView, id);
      if (vValue == null) {
        break missingId;
      }

      // This line is reached only when all fifteen lookups succeed. The cast requires the root
      // passed to bind to be a ConstraintLayout and otherwise throws a ClassCastException.
      return new ItemConsoleBinding((ConstraintLayout) rootView, ivAdd, ivFade, ivGroup, ivSub,
          seek, tvCh, tvFade, tvName, tvValue, tvValueE, tvValueS, vLine, vLineFade, vLineHorizon,
          vValue);
    }
    // Turns the numeric ID that the failed lookup left in id into its resource name, so the
    // exception message identifies the layout child that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
