/*
 * Inflates or wraps the activity_lightingdiagram layout and keeps typed references to its
 * ConstraintLayout root and nineteen child views, among them a LightingDiagramView, a RulerView, a
 * MenuBgView and five RecyclerViews. Both inflate overloads end in bind, which resolves the
 * children by id in a fixed order and builds the binding only when all of them are present. If one
 * is absent, bind throws an exception naming the first missing id. The root also fills clBg, so
 * clBg and getRoot return the same object.
 */
package com.mimerex.lightingdiagram.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.lightingdiagram.R;
import com.mimerex.lightingdiagram.view.LightingDiagramView;
import com.mimerex.lightingdiagram.view.MenuBgView;
import com.mimerex.lightingdiagram.view.RulerView;

public final class ActivityLightingdiagramBinding implements ViewBinding {
  /**
   * The inflated top view returned by getRoot; bind stores the same object in clBg.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a looked-up child: bind assigns the cast root to this field, so changes made through clBg
   * apply to the whole layout root.
   */
  @NonNull
  public final ConstraintLayout clBg;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final ConstraintLayout clNavi;

  @NonNull
  public final ConstraintLayout clTabTip;

  /**
   * The view with id dv must be a LightingDiagramView or a subclass, since the generic lookup
   * result is cast on assignment in bind and any other type throws ClassCastException there.
   */
  @NonNull
  public final LightingDiagramView dv;

  @NonNull
  public final ImageView ivFullscreen;

  @NonNull
  public final ImageView ivLocation;

  @NonNull
  public final ImageView ivMenuControl;

  @NonNull
  public final ImageView ivReturn;

  @NonNull
  public final ImageView ivTab;

  @NonNull
  public final MenuBgView menubg;

  @NonNull
  public final RulerView rulerview;

  @NonNull
  public final RecyclerView rvLeft;

  @NonNull
  public final RecyclerView rvLeftSub;

  @NonNull
  public final RecyclerView rvMenuBot;

  @NonNull
  public final RecyclerView rvRight;

  @NonNull
  public final RecyclerView rvTopMenu;

  @NonNull
  public final TextView tvScaleValue;

  @NonNull
  public final TextView tvTabTip;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which checks every argument first; all fields are
   * final and stay fixed for the binding's lifetime.
   */
  private ActivityLightingdiagramBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBg, @NonNull ConstraintLayout clBottom,
      @NonNull ConstraintLayout clNavi, @NonNull ConstraintLayout clTabTip,
      @NonNull LightingDiagramView dv, @NonNull ImageView ivFullscreen,
      @NonNull ImageView ivLocation, @NonNull ImageView ivMenuControl, @NonNull ImageView ivReturn,
      @NonNull ImageView ivTab, @NonNull MenuBgView menubg, @NonNull RulerView rulerview,
      @NonNull RecyclerView rvLeft, @NonNull RecyclerView rvLeftSub,
      @NonNull RecyclerView rvMenuBot, @NonNull RecyclerView rvRight,
      @NonNull RecyclerView rvTopMenu, @NonNull TextView tvScaleValue, @NonNull TextView tvTabTip,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clBg = clBg;
    this.clBottom = clBottom;
    this.clNavi = clNavi;
    this.clTabTip = clTabTip;
    this.dv = dv;
    this.ivFullscreen = ivFullscreen;
    this.ivLocation = ivLocation;
    this.ivMenuControl = ivMenuControl;
    this.ivReturn = ivReturn;
    this.ivTab = ivTab;
    this.menubg = menubg;
    this.rulerview = rulerview;
    this.rvLeft = rvLeft;
    this.rvLeftSub = rvLeftSub;
    this.rvMenuBot = rvMenuBot;
    this.rvRight = rvRight;
    this.rvTopMenu = rvTopMenu;
    this.tvScaleValue = tvScaleValue;
    this.tvTabTip = tvTabTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLightingdiagramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLightingdiagramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false at inflation, so the parent only supplies layout params for the
    // root; attaching happens through addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_lightingdiagram, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads route through bind, so an inflated layout missing a required view
    // fails here just as a directly bound one would.
    return bind(root);
  }

  @NonNull
  public static ActivityLightingdiagramBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast rather than searched for, because findChildViewById checks only the
      // root's descendants; a root that is not a ConstraintLayout throws ClassCastException here
      // instead of the missing-view exception.
      ConstraintLayout clBg = (ConstraintLayout) rootView;

      // Lookups run in this order and each sets id first, so a break leaves id naming the first
      // absent view: with cl_bottom present and cl_navi absent, id is R.id.cl_navi at the throw
      // and the remaining seventeen lookups never run.
      id = R.id.cl_bottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.cl_navi;
      ConstraintLayout clNavi = ViewBindings.findChildViewById(rootView, id);
      if (clNavi == null) {
        break missingId;
      }

      id = R.id.cl_tab_tip;
      ConstraintLayout clTabTip = ViewBindings.findChildViewById(rootView, id);
      if (clTabTip == null) {
        break missingId;
      }

      id = R.id.dv;
      LightingDiagramView dv = ViewBindings.findChildViewById(rootView, id);
      if (dv == null) {
        break missingId;
      }

      id = R.id.iv_fullscreen;
      ImageView ivFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (ivFullscreen == null) {
        break missingId;
      }

      id = R.id.iv_location;
      ImageView ivLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivLocation == null) {
        break missingId;
      }

      id = R.id.iv_menu_control;
      ImageView ivMenuControl = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuControl == null) {
        break missingId;
      }

      id = R.id.iv_return;
      ImageView ivReturn = ViewBindings.findChildViewById(rootView, id);
      if (ivReturn == null) {
        break missingId;
      }

      id = R.id.iv_tab;
      ImageView ivTab = ViewBindings.findChildViewById(rootView, id);
      if (ivTab == null) {
        break missingId;
      }

      id = R.id.menubg;
      MenuBgView menubg = ViewBindings.findChildViewById(rootView, id);
      if (menubg == null) {
        break missingId;
      }

      id = R.id.rulerview;
      RulerView rulerview = ViewBindings.findChildViewById(rootView, id);
      if (rulerview == null) {
        break missingId;
      }

      id = R.id.rv_left;
      RecyclerView rvLeft = ViewBindings.findChildViewById(rootView, id);
      if (rvLeft == null) {
        break missingId;
      }

      id = R.id.rv_left_sub;
      RecyclerView rvLeftSub = ViewBindings.findChildViewById(rootView, id);
      if (rvLeftSub == null) {
        break missingId;
      }

      id = R.id.rv_menu_bot;
      RecyclerView rvMenuBot = ViewBindings.findChildViewById(rootView, id);
      if (rvMenuBot == null) {
        break missingId;
      }

      id = R.id.rv_right;
      RecyclerView rvRight = ViewBindings.findChildViewById(rootView, id);
      if (rvRight == null) {
        break missingId;
      }

      id = R.id.rv_top_menu;
      RecyclerView rvTopMenu = ViewBindings.findChildViewById(rootView, id);
      if (rvTopMenu == null) {
        break missingId;
      }

      id = R.id.tv_scale_value;
      TextView tvScaleValue = ViewBindings.findChildViewById(rootView, id);
      if (tvScaleValue == null) {
        break missingId;
      }

      id = R.id.tv_tab_tip;
      TextView tvTabTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTabTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed; the root appears in two arguments,
      // directly and through clBg.
      return new ActivityLightingdiagramBinding((ConstraintLayout) rootView, clBg, clBottom, clNavi,
          clTabTip, dv, ivFullscreen, ivLocation, ivMenuControl, ivReturn, ivTab, menubg, rulerview,
          rvLeft, rvLeftSub, rvMenuBot, rvRight, rvTopMenu, tvScaleValue, tvTabTip, tvTitle);
    }
    // Converts the int id into its full resource name so the message names the missing view rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so whenever bind returns, every field of the binding is
    // non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
