/*
 * Holds typed references to the views of the activity_light_control layout, so callers can reach
 * each one without repeated id lookups. The static inflate methods build the view tree from that
 * layout and pass its root to bind. bind looks up each required child by id, in a fixed order, and
 * hands all of them to the private constructor. If a required child is absent, bind stops at the
 * first one and throws an exception that names that view's resource, so a returned instance has
 * every field set. getRoot gives back the layout's top ConstraintLayout.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.mimerex.common.widget.NanRecyclerView;
import com.mimerex.common.widget.PlusSubEditView;
import com.mimerex.common.widget.SlideDrawerView;
import com.mimerex.index.R;
import com.mimerex.index.widget.ModeTabView;
import com.mimerex.index.widget.view.PanTiltView;

/**
 * Implements ViewBinding, whose contract here is only getRoot. Instances come only from bind,
 * because the constructor is private.
 */
public final class ActivityLightControlBinding implements ViewBinding {
  /**
   * The layout's root is kept private and reached through getRoot. bind casts it to
   * ConstraintLayout, so a layout with another root type fails at that cast, not at the
   * missing-view check.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgTitileYoke;

  @NonNull
  public final Button btnEnter;

  @NonNull
  public final Button btnRecenter;

  @NonNull
  public final ConstraintLayout clPreset;

  @NonNull
  public final ConstraintLayout consYoke;

  @NonNull
  public final DrawerLayout dl;

  @NonNull
  public final PlusSubEditView editPan;

  @NonNull
  public final PlusSubEditView editTilt;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivFan;

  @NonNull
  public final ImageView ivFlm;

  @NonNull
  public final ImageView ivNaviLeft;

  @NonNull
  public final ImageView ivNaviLeftYoke;

  @NonNull
  public final ImageView ivNaviRight;

  @NonNull
  public final ImageView ivNaviType;

  @NonNull
  public final ImageView ivNaviTypeYoke;

  @NonNull
  public final ImageView ivRedo;

  @NonNull
  public final ImageView ivResendCommand;

  @NonNull
  public final ImageView ivSlm;

  @NonNull
  public final ImageView ivUndo;

  @NonNull
  public final ModeTabView mtv;

  @NonNull
  public final PanTiltView panTiltView;

  @NonNull
  public final NanRecyclerView rv;

  @NonNull
  public final RecyclerView rvTab;

  @NonNull
  public final SlideDrawerView sdl;

  @NonNull
  public final TextView tvFlm;

  @NonNull
  public final TextView tvNaviCh;

  @NonNull
  public final TextView tvNaviChYoke;

  @NonNull
  public final TextView tvNaviPower;

  @NonNull
  public final TextView tvNaviTitle;

  @NonNull
  public final TextView tvNaviTitleYoke;

  @NonNull
  public final TextView tvPan;

  @NonNull
  public final TextView tvSlm;

  @NonNull
  public final TextView tvTilt;

  @NonNull
  public final View vFlm;

  @NonNull
  public final View vNaviPower;

  @NonNull
  public final View vNaviType;

  @NonNull
  public final View vNaviTypeYoke;

  @NonNull
  public final View vSlm;

  @NonNull
  public final ViewPager vpPreset;

  /**
   * The argument order must match the call in bind exactly. Many parameters share a type (twelve
   * ImageViews, nine TextViews, six plain Views), so a swapped pair would still compile and
   * silently put the wrong view in a field.
   */
  private ActivityLightControlBinding(@NonNull ConstraintLayout rootView, @NonNull View bgTitileYoke,
      @NonNull Button btnEnter, @NonNull Button btnRecenter, @NonNull ConstraintLayout clPreset,
      @NonNull ConstraintLayout consYoke, @NonNull DrawerLayout dl, @NonNull PlusSubEditView editPan,
      @NonNull PlusSubEditView editTilt, @NonNull ImageView ivCollect, @NonNull ImageView ivFan,
      @NonNull ImageView ivFlm, @NonNull ImageView ivNaviLeft, @NonNull ImageView ivNaviLeftYoke,
      @NonNull ImageView ivNaviRight, @NonNull ImageView ivNaviType,
      @NonNull ImageView ivNaviTypeYoke, @NonNull ImageView ivRedo,
      @NonNull ImageView ivResendCommand, @NonNull ImageView ivSlm, @NonNull ImageView ivUndo,
      @NonNull ModeTabView mtv, @NonNull PanTiltView panTiltView, @NonNull NanRecyclerView rv,
      @NonNull RecyclerView rvTab, @NonNull SlideDrawerView sdl, @NonNull TextView tvFlm,
      @NonNull TextView tvNaviCh, @NonNull TextView tvNaviChYoke, @NonNull TextView tvNaviPower,
      @NonNull TextView tvNaviTitle, @NonNull TextView tvNaviTitleYoke, @NonNull TextView tvPan,
      @NonNull TextView tvSlm, @NonNull TextView tvTilt, @NonNull View vFlm,
      @NonNull View vNaviPower, @NonNull View vNaviType, @NonNull View vNaviTypeYoke,
      @NonNull View vSlm, @NonNull ViewPager vpPreset) {
    // Plain field assignment only. No view is inspected or changed here, so building the object
    // has no effect on the view tree.
    this.rootView = rootView;
    this.bgTitileYoke = bgTitileYoke;
    this.btnEnter = btnEnter;
    this.btnRecenter = btnRecenter;
    this.clPreset = clPreset;
    this.consYoke = consYoke;
    this.dl = dl;
    this.editPan = editPan;
    this.editTilt = editTilt;
    this.ivCollect = ivCollect;
    this.ivFan = ivFan;
    this.ivFlm = ivFlm;
    this.ivNaviLeft = ivNaviLeft;
    this.ivNaviLeftYoke = ivNaviLeftYoke;
    this.ivNaviRight = ivNaviRight;
    this.ivNaviType = ivNaviType;
    this.ivNaviTypeYoke = ivNaviTypeYoke;
    this.ivRedo = ivRedo;
    this.ivResendCommand = ivResendCommand;
    this.ivSlm = ivSlm;
    this.ivUndo = ivUndo;
    this.mtv = mtv;
    this.panTiltView = panTiltView;
    this.rv = rv;
    this.rvTab = rvTab;
    this.sdl = sdl;
    this.tvFlm = tvFlm;
    this.tvNaviCh = tvNaviCh;
    this.tvNaviChYoke = tvNaviChYoke;
    this.tvNaviPower = tvNaviPower;
    this.tvNaviTitle = tvNaviTitle;
    this.tvNaviTitleYoke = tvNaviTitleYoke;
    this.tvPan = tvPan;
    this.tvSlm = tvSlm;
    this.tvTilt = tvTilt;
    this.vFlm = vFlm;
    this.vNaviPower = vNaviPower;
    this.vNaviType = vNaviType;
    this.vNaviTypeYoke = vNaviTypeYoke;
    this.vSlm = vSlm;
    this.vpPreset = vpPreset;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the stored reference, so every call yields the same view that bind received.
    return rootView;
  }

  @NonNull
  public static ActivityLightControlBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container from which to build the root's layout
    // params, so the root's layout_ attributes from XML are not applied, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLightControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when the caller wants attaching. LayoutInflater.inflate
    // returns the parent, not the inflated root, when it attaches itself, and bind needs the
    // layout's own top view. A non-null parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_light_control, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it. The
    // view is added before bind runs, so if bind throws, the view stays attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLightControlBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is assigned before each search, so at a break it holds exactly the id that failed. Ids
    // are checked in field order and only the first missing one is reported. For example, if both
    // iv_fan and tv_pan are absent, the message names iv_fan and says nothing of tv_pan.
    missingId: {
      id = R.id.bg_titile_yoke;
      // findChildViewById searches under rootView for the id and returns the match as the declared
      // type. A view of some other class carrying this id would throw ClassCastException at this
      // assignment instead of breaking out.
      View bgTitileYoke = ViewBindings.findChildViewById(rootView, id);
      if (bgTitileYoke == null) {
        break missingId;
      }

      id = R.id.btn_enter;
      Button btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.btn_recenter;
      Button btnRecenter = ViewBindings.findChildViewById(rootView, id);
      if (btnRecenter == null) {
        break missingId;
      }

      id = R.id.cl_preset;
      ConstraintLayout clPreset = ViewBindings.findChildViewById(rootView, id);
      if (clPreset == null) {
        break missingId;
      }

      id = R.id.cons_yoke;
      ConstraintLayout consYoke = ViewBindings.findChildViewById(rootView, id);
      if (consYoke == null) {
        break missingId;
      }

      id = R.id.dl;
      DrawerLayout dl = ViewBindings.findChildViewById(rootView, id);
      if (dl == null) {
        break missingId;
      }

      id = R.id.edit_pan;
      PlusSubEditView editPan = ViewBindings.findChildViewById(rootView, id);
      if (editPan == null) {
        break missingId;
      }

      id = R.id.edit_tilt;
      PlusSubEditView editTilt = ViewBindings.findChildViewById(rootView, id);
      if (editTilt == null) {
        break missingId;
      }

      id = R.id.iv_collect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.iv_fan;
      ImageView ivFan = ViewBindings.findChildViewById(rootView, id);
      if (ivFan == null) {
        break missingId;
      }

      id = R.id.iv_flm;
      ImageView ivFlm = ViewBindings.findChildViewById(rootView, id);
      if (ivFlm == null) {
        break missingId;
      }

      id = R.id.iv_navi_left;
      ImageView ivNaviLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivNaviLeft == null) {
        break missingId;
      }

      id = R.id.iv_navi_left_yoke;
      ImageView ivNaviLeftYoke = ViewBindings.findChildViewById(rootView, id);
      if (ivNaviLeftYoke == null) {
        break missingId;
      }

      id = R.id.iv_navi_right;
      ImageView ivNaviRight = ViewBindings.findChildViewById(rootView, id);
      if (ivNaviRight == null) {
        break missingId;
      }

      id = R.id.iv_navi_type;
      ImageView ivNaviType = ViewBindings.findChildViewById(rootView, id);
      if (ivNaviType == null) {
        break missingId;
      }

      id = R.id.iv_navi_type_yoke;
      ImageView ivNaviTypeYoke = ViewBindings.findChildViewById(rootView, id);
      if (ivNaviTypeYoke == null) {
        break missingId;
      }

      id = R.id.iv_redo;
      ImageView ivRedo = ViewBindings.findChildViewById(rootView, id);
      if (ivRedo == null) {
        break missingId;
      }

      id = R.id.iv_resendCommand;
      ImageView ivResendCommand = ViewBindings.findChildViewById(rootView, id);
      if (ivResendCommand == null) {
        break missingId;
      }

      id = R.id.iv_slm;
      ImageView ivSlm = ViewBindings.findChildViewById(rootView, id);
      if (ivSlm == null) {
        break missingId;
      }

      id = R.id.iv_undo;
      ImageView ivUndo = ViewBindings.findChildViewById(rootView, id);
      if (ivUndo == null) {
        break missingId;
      }

      id = R.id.mtv;
      ModeTabView mtv = ViewBindings.findChildViewById(rootView, id);
      if (mtv == null) {
        break missingId;
      }

      id = R.id.pan_tilt_view;
      PanTiltView panTiltView = ViewBindings.findChildViewById(rootView, id);
      if (panTiltView == null) {
        break missingId;
      }

      id = R.id.rv;
      NanRecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.rv_tab;
      RecyclerView rvTab = ViewBindings.findChildViewById(rootView, id);
      if (rvTab == null) {
        break missingId;
      }

      id = R.id.sdl;
      SlideDrawerView sdl = ViewBindings.findChildViewById(rootView, id);
      if (sdl == null) {
        break missingId;
      }

      id = R.id.tv_flm;
      TextView tvFlm = ViewBindings.findChildViewById(rootView, id);
      if (tvFlm == null) {
        break missingId;
      }

      id = R.id.tv_navi_ch;
      TextView tvNaviCh = ViewBindings.findChildViewById(rootView, id);
      if (tvNaviCh == null) {
        break missingId;
      }

      id = R.id.tv_navi_ch_yoke;
      TextView tvNaviChYoke = ViewBindings.findChildViewById(rootView, id);
      if (tvNaviChYoke == null) {
        break missingId;
      }

      id = R.id.tv_navi_power;
      TextView tvNaviPower = ViewBindings.findChildViewById(rootView, id);
      if (tvNaviPower == null) {
        break missingId;
      }

      id = R.id.tv_navi_title;
      TextView tvNaviTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNaviTitle == null) {
        break missingId;
      }

      id = R.id.tv_navi_title_yoke;
      TextView tvNaviTitleYoke = ViewBindings.findChildViewById(rootView, id);
      if (tvNaviTitleYoke == null) {
        break missingId;
      }

      id = R.id.tv_pan;
      TextView tvPan = ViewBindings.findChildViewById(rootView, id);
      if (tvPan == null) {
        break missingId;
      }

      id = R.id.tv_slm;
      TextView tvSlm = ViewBindings.findChildViewById(rootView, id);
      if (tvSlm == null) {
        break missingId;
      }

      id = R.id.tv_tilt;
      TextView tvTilt = ViewBindings.findChildViewById(rootView, id);
      if (tvTilt == null) {
        break missingId;
      }

      id = R.id.v_flm;
      View vFlm = ViewBindings.findChildViewById(rootView, id);
      if (vFlm == null) {
        break missingId;
      }

      id = R.id.v_navi_power;
      View vNaviPower = ViewBindings.findChildViewById(rootView, id);
      if (vNaviPower == null) {
        break missingId;
      }

      id = R.id.v_navi_type;
      View vNaviType = ViewBindings.findChildViewById(rootView, id);
      if (vNaviType == null) {
        break missingId;
      }

      id = R.id.v_navi_type_yoke;
      View vNaviTypeYoke = ViewBindings.findChildViewById(rootView, id);
      if (vNaviTypeYoke == null) {
        break missingId;
      }

      id = R.id.v_slm;
      View vSlm = ViewBindings.findChildViewById(rootView, id);
      if (vSlm == null) {
        break missingId;
      }

      // vp_preset is the last of the 40 required ids. Getting past this check means every lookup
      // returned a view.
      id = R.id.vp_preset;
      ViewPager vpPreset = ViewBindings.findChildViewById(rootView, id);
      if (vpPreset == null) {
        break missingId;
      }

      // Reached only when all 40 lookups succeeded. The root is cast only here, so a root that is
      // not a ConstraintLayout fails at this point even though every child was found.
      return new ActivityLightControlBinding((ConstraintLayout) rootView, bgTitileYoke, btnEnter,
          btnRecenter, clPreset, consYoke, dl, editPan, editTilt, ivCollect, ivFan, ivFlm,
          ivNaviLeft, ivNaviLeftYoke, ivNaviRight, ivNaviType, ivNaviTypeYoke, ivRedo,
          ivResendCommand, ivSlm, ivUndo, mtv, panTiltView, rv, rvTab, sdl, tvFlm, tvNaviCh,
          tvNaviChYoke, tvNaviPower, tvNaviTitle, tvNaviTitleYoke, tvPan, tvSlm, tvTilt, vFlm,
          vNaviPower, vNaviType, vNaviTypeYoke, vSlm, vpPreset);
    }
    // Reached only through a break. getResourceName turns the int id into its full
    // package:type/entry name, so a missing btn_enter gives a name ending in :id/btn_enter, which
    // is readable in the message, unlike the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, so callers never get a partly filled binding. The
    // message carries only the one missing id that stopped the lookups.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
