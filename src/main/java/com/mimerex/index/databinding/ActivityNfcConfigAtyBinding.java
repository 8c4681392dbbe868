/*
 * Binds the views of the R.layout.activity_nfc_config_aty layout to typed final fields, so callers
 * reach them without their own id lookups. A caller either calls inflate, which inflates the
 * layout and hands its top view to bind, or calls bind on a view tree it already has. bind looks
 * up every required child by id in a fixed order. It stops at the first one that is not found and
 * throws with that id's resource name; otherwise it passes all references to the private
 * constructor in one step. The object holds no other state, and its fields never change after
 * construction.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.EditPlusView;
import com.mimerex.common.widget.NaviView;
import com.mimerex.index.R;
import com.mimerex.index.widget.view.TrigonView;

public final class ActivityNfcConfigAtyBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, returned by getRoot; bind stores the same object in main, so
   * both fields refer to one ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPush;

  @NonNull
  public final ConstraintLayout conNfcConfig;

  @NonNull
  public final ConstraintLayout conlyTop;

  @NonNull
  public final ConstraintLayout consDimCurve;

  @NonNull
  public final ConstraintLayout consDmxLossBehav;

  @NonNull
  public final ConstraintLayout consDmxSmooth;

  @NonNull
  public final ConstraintLayout consReduceCh;

  @NonNull
  public final EditPlusView editAddressCodeContent;

  @NonNull
  public final EditPlusView editSpaceContent;

  /**
   * A ConstraintLayout Group lays out nothing itself; it refers to other views by id, and
   * visibility set on it is applied to all of those views together.
   */
  @NonNull
  public final Group groupPushSuccess;

  @NonNull
  public final ImageView ivNfc;

  /**
   * Same object as rootView, not a separate child: bind gets it by casting the root instead of
   * searching for it.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final NaviView navi;

  @NonNull
  public final TrigonView triv;

  @NonNull
  public final TextView tvAddressCode;

  @NonNull
  public final TextView tvAddressLimit;

  @NonNull
  public final TextView tvAutoComputAddressCode;

  @NonNull
  public final TextView tvBrand;

  @NonNull
  public final TextView tvBrandContent;

  @NonNull
  public final TextView tvDisconnectCrmx;

  @NonNull
  public final TextView tvDmxDimCurve;

  @NonNull
  public final TextView tvDmxDimCurveContent;

  @NonNull
  public final TextView tvDmxLossBehav;

  @NonNull
  public final TextView tvDmxLossBehavContent;

  @NonNull
  public final TextView tvDmxMode;

  @NonNull
  public final TextView tvDmxModeContent;

  @NonNull
  public final TextView tvDmxReduceCh;

  @NonNull
  public final TextView tvDmxReduceChContent;

  @NonNull
  public final TextView tvDmxSmooth;

  @NonNull
  public final TextView tvDmxSmoothContent;

  @NonNull
  public final TextView tvFixture;

  @NonNull
  public final TextView tvFixtureContent;

  @NonNull
  public final TextView tvFootPrint;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvPushInfoDmxAddress;

  @NonNull
  public final TextView tvPushInfoDmxMode;

  @NonNull
  public final TextView tvPushInfoSuccess;

  @NonNull
  public final TextView tvPushInfoTitle;

  @NonNull
  public final TextView tvSeries;

  @NonNull
  public final TextView tvSeriesContent;

  @NonNull
  public final TextView tvSpace;

  @NonNull
  public final View viewDivide;

  @NonNull
  public final View viewPushSuccess;

  /**
   * Only bind calls this private constructor, and only after every lookup has succeeded, so no
   * field is ever null. Arguments are matched by position and many share the type TextView, so
   * swapping two of them here or at the call in bind still compiles but wires a field to the wrong
   * view.
   */
  private ActivityNfcConfigAtyBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnPush,
      @NonNull ConstraintLayout conNfcConfig, @NonNull ConstraintLayout conlyTop,
      @NonNull ConstraintLayout consDimCurve, @NonNull ConstraintLayout consDmxLossBehav,
      @NonNull ConstraintLayout consDmxSmooth, @NonNull ConstraintLayout consReduceCh,
      @NonNull EditPlusView editAddressCodeContent, @NonNull EditPlusView editSpaceContent,
      @NonNull Group groupPushSuccess, @NonNull ImageView ivNfc, @NonNull ConstraintLayout main,
      @NonNull NaviView navi, @NonNull TrigonView triv, @NonNull TextView tvAddressCode,
      @NonNull TextView tvAddressLimit, @NonNull TextView tvAutoComputAddressCode,
      @NonNull TextView tvBrand, @NonNull TextView tvBrandContent,
      @NonNull TextView tvDisconnectCrmx, @NonNull TextView tvDmxDimCurve,
      @NonNull TextView tvDmxDimCurveContent, @NonNull TextView tvDmxLossBehav,
      @NonNull TextView tvDmxLossBehavContent, @NonNull TextView tvDmxMode,
      @NonNull TextView tvDmxModeContent, @NonNull TextView tvDmxReduceCh,
      @NonNull TextView tvDmxReduceChContent, @NonNull TextView tvDmxSmooth,
      @NonNull TextView tvDmxSmoothContent, @NonNull TextView tvFixture,
      @NonNull TextView tvFixtureContent, @NonNull TextView tvFootPrint, @NonNull TextView tvInfo,
      @NonNull TextView tvPushInfoDmxAddress, @NonNull TextView tvPushInfoDmxMode,
      @NonNull TextView tvPushInfoSuccess, @NonNull TextView tvPushInfoTitle,
      @NonNull TextView tvSeries, @NonNull TextView tvSeriesContent, @NonNull TextView tvSpace,
      @NonNull View viewDivide, @NonNull View viewPushSuccess) {
    this.rootView = rootView;
    this.btnPush = btnPush;
    this.conNfcConfig = conNfcConfig;
    this.conlyTop = conlyTop;
    this.consDimCurve = consDimCurve;
    this.consDmxLossBehav = consDmxLossBehav;
    this.consDmxSmooth = consDmxSmooth;
    this.consReduceCh = consReduceCh;
    this.editAddressCodeContent = editAddressCodeContent;
    this.editSpaceContent = editSpaceContent;
    this.groupPushSuccess = groupPushSuccess;
    this.ivNfc = ivNfc;
    this.main = main;
    this.navi = navi;
    this.triv = triv;
    this.tvAddressCode = tvAddressCode;
    this.tvAddressLimit = tvAddressLimit;
    this.tvAutoComputAddressCode = tvAutoComputAddressCode;
    this.tvBrand = tvBrand;
    this.tvBrandContent = tvBrandContent;
    this.tvDisconnectCrmx = tvDisconnectCrmx;
    this.tvDmxDimCurve = tvDmxDimCurve;
    this.tvDmxDimCurveContent = tvDmxDimCurveContent;
    this.tvDmxLossBehav = tvDmxLossBehav;
    this.tvDmxLossBehavContent = tvDmxLossBehavContent;
    this.tvDmxMode = tvDmxMode;
    this.tvDmxModeContent = tvDmxModeContent;
    this.tvDmxReduceCh = tvDmxReduceCh;
    this.tvDmxReduceChContent = tvDmxReduceChContent;
    this.tvDmxSmooth = tvDmxSmooth;
    this.tvDmxSmoothContent = tvDmxSmoothContent;
    this.tvFixture = tvFixture;
    this.tvFixtureContent = tvFixtureContent;
    this.tvFootPrint = tvFootPrint;
    this.tvInfo = tvInfo;
    this.tvPushInfoDmxAddress = tvPushInfoDmxAddress;
    this.tvPushInfoDmxMode = tvPushInfoDmxMode;
    this.tvPushInfoSuccess = tvPushInfoSuccess;
    this.tvPushInfoTitle = tvPushInfoTitle;
    this.tvSeries = tvSeries;
    this.tvSeriesContent = tvSeriesContent;
    this.tvSpace = tvSpace;
    this.viewDivide = viewDivide;
    this.viewPushSuccess = viewPushSuccess;
  }

  /**
   * Narrows the View return type declared by ViewBinding to ConstraintLayout, so callers get the
   * stored root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attachment; with a null parent LayoutInflater cannot build
   * layout params, so the layout_ attributes on the layout's top view are not applied at
   * inflation.
   */
  @NonNull
  public static ActivityNfcConfigAtyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNfcConfigAtyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attachToParent is true, because
    // LayoutInflater would otherwise return the parent instead of the layout's own top view, and
    // bind needs that top view. Passing parent still lets the inflater build layout params that
    // fit it.
    View root = inflater.inflate(R.layout.activity_nfc_config_aty, parent, false);
    // Attaching is done by hand afterwards; when attachToParent is true, parent must be non-null
    // because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind casts this view to ConstraintLayout, so the layout's top element must be one.
    return bind(root);
  }

  /**
   * Returns a binding only when every required child is found; a missing id ends the labeled block
   * early instead of yielding a partly filled binding. rootView must be a ConstraintLayout, since
   * it is cast without a check, and a view of another type fails with ClassCastException rather
   * than the missing-view error.
   */
  @NonNull
  public static ActivityNfcConfigAtyBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a break reports the first missing view.
    int id;
    // The label serves only as a break target: a break skips the return at the end of the block
    // and lands on the lines after it, while a full pass returns from inside the block, so those
    // lines run only for a missing view.
    missingId: {
      id = R.id.btn_push;
      // findChildViewById returns null when no child carries the id; its result is cast to the
      // declared local type, so a view of another class under this id would fail with
      // ClassCastException.
      Button btnPush = ViewBindings.findChildViewById(rootView, id);
      if (btnPush == null) {
        break missingId;
      }

      id = R.id.con_nfc_config;
      ConstraintLayout conNfcConfig = ViewBindings.findChildViewById(rootView, id);
      if (conNfcConfig == null) {
        break missingId;
      }

      id = R.id.conly_top;
      ConstraintLayout conlyTop = ViewBindings.findChildViewById(rootView, id);
      if (conlyTop == null) {
        break missingId;
      }

      id = R.id.cons_dim_curve;
      ConstraintLayout consDimCurve = ViewBindings.findChildViewById(rootView, id);
      if (consDimCurve == null) {
        break missingId;
      }

      id = R.id.cons_dmx_loss_behav;
      ConstraintLayout consDmxLossBehav = ViewBindings.findChildViewById(rootView, id);
      if (consDmxLossBehav == null) {
        break missingId;
      }

      id = R.id.cons_dmx_smooth;
      ConstraintLayout consDmxSmooth = ViewBindings.findChildViewById(rootView, id);
      if (consDmxSmooth == null) {
        break missingId;
      }

      id = R.id.cons_reduce_ch;
      ConstraintLayout consReduceCh = ViewBindings.findChildViewById(rootView, id);
      if (consReduceCh == null) {
        break missingId;
      }

      id = R.id.edit_address_code_content;
      EditPlusView editAddressCodeContent = ViewBindings.findChildViewById(rootView, id);
      if (editAddressCodeContent == null) {
        break missingId;
      }

      id = R.id.edit_space_content;
      EditPlusView editSpaceContent = ViewBindings.findChildViewById(rootView, id);
      if (editSpaceContent == null) {
        break missingId;
      }

      id = R.id.group_push_success;
      Group groupPushSuccess = ViewBindings.findChildViewById(rootView, id);
      if (groupPushSuccess == null) {
        break missingId;
      }

      id = R.id.iv_nfc;
      ImageView ivNfc = ViewBindings.findChildViewById(rootView, id);
      if (ivNfc == null) {
        break missingId;
      }

      // main is the root itself, so it has no lookup, no null check and does not change id; the
      // other steps follow the constructor's argument order.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.navi;
      NaviView navi = ViewBindings.findChildViewById(rootView, id);
      if (navi == null) {
        break missingId;
      }

      id = R.id.triv;
      TrigonView triv = ViewBindings.findChildViewById(rootView, id);
      if (triv == null) {
        break missingId;
      }

      id = R.id.tv_address_code;
      TextView tvAddressCode = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressCode == null) {
        break missingId;
      }

      id = R.id.tv_address_limit;
      TextView tvAddressLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressLimit == null) {
        break missingId;
      }

      id = R.id.tv_auto_comput_address_code;
      TextView tvAutoComputAddressCode = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoComputAddressCode == null) {
        break missingId;
      }

      id = R.id.tv_brand;
      TextView tvBrand = ViewBindings.findChildViewById(rootView, id);
      if (tvBrand == null) {
        break missingId;
      }

      id = R.id.tv_brand_content;
      TextView tvBrandContent = ViewBindings.findChildViewById(rootView, id);
      if (tvBrandContent == null) {
        break missingId;
      }

      id = R.id.tv_disconnect_crmx;
      TextView tvDisconnectCrmx = ViewBindings.findChildViewById(rootView, id);
      if (tvDisconnectCrmx == null) {
        break missingId;
      }

      id = R.id.tv_dmx_dim_curve;
      TextView tvDmxDimCurve = ViewBindings.findChildViewById(rootView, id);
      if (tvDmxDimCurve == null) {
        break missingId;
      }

      id = R.id.tv_dmx_dim_curve_content;
      TextView tvDmxDimCurveContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDmxDimCurveContent == null) {
        break missingId;
      }

      id = R.id.tv_dmx_loss_behav;
      TextView tvDmxLossBehav = ViewBindings.findChildViewById(rootView, id);
      if (tvDmxLossBehav == null) {
        break missingId;
      }

      id = R.id.tv_dmx_loss_behav_content;
      TextView tvDmxLossBehavContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDmxLossBehavContent == null) {
        break missingId;
      }

      id = R.id.tv_dmx_mode;
      TextView tvDmxMode = ViewBindings.findChildViewById(rootView, id);
      if (tvDmxMode == null) {
        break missingId;
      }

      id = R.id.tv_dmx_mode_content;
      TextView tvDmxModeContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDmxModeContent == null) {
        break missingId;
      }

      id = R.id.tv_dmx_reduce_ch;
      TextView tvDmxReduceCh = ViewBindings.findChildViewById(rootView, id);
      if (tvDmxReduceCh == null) {
        break missingId;
      }

      id = R.id.tv_dmx_reduce_ch_content;
      TextView tvDmxReduceChContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDmxReduceChContent == null) {
        break missingId;
      }

      id = R.id.tv_dmx_smooth;
      TextView tvDmxSmooth = ViewBindings.findChildViewById(rootView, id);
      if (tvDmxSmooth == null) {
        break missingId;
      }

      id = R.id.tv_dmx_smooth_content;
      TextView tvDmxSmoothContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDmxSmoothContent == null) {
        break missingId;
      }

      id = R.id.tv_fixture;
      TextView tvFixture = ViewBindings.findChildViewById(rootView, id);
      if (tvFixture == null) {
        break missingId;
      }

      id = R.id.tv_fixture_content;
      TextView tvFixtureContent = ViewBindings.findChildViewById(rootView, id);
      if (tvFixtureContent == null) {
        break missingId;
      }

      id = R.id.tv_foot_print;
      TextView tvFootPrint = ViewBindings.findChildViewById(rootView, id);
      if (tvFootPrint == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_push_info_dmx_address;
      TextView tvPushInfoDmxAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvPushInfoDmxAddress == null) {
        break missingId;
      }

      id = R.id.tv_push_info_dmx_mode;
      TextView tvPushInfoDmxMode = ViewBindings.findChildViewById(rootView, id);
      if (tvPushInfoDmxMode == null) {
        break missingId;
      }

      id = R.id.tv_push_info_success;
      TextView tvPushInfoSuccess = ViewBindings.findChildViewById(rootView, id);
      if (tvPushInfoSuccess == null) {
        break missingId;
      }

      id = R.id.tv_push_info_title;
      TextView tvPushInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPushInfoTitle == null) {
        break missingId;
      }

      id = R.id.tv_series;
      TextView tvSeries = ViewBindings.findChildViewById(rootView, id);
      if (tvSeries == null) {
        break missingId;
      }

      id = R.id.tv_series_content;
      TextView tvSeriesContent = ViewBindings.findChildViewById(rootView, id);
      if (tvSeriesContent == null) {
        break missingId;
      }

      id = R.id.tv_space;
      TextView tvSpace = ViewBindings.findChildViewById(rootView, id);
      if (tvSpace == null) {
        break missingId;
      }

      // These last two are declared as plain View, so a view of any class under these ids
      // satisfies the lookup, and the binding offers only View methods for them.
      id = R.id.view_divide;
      View viewDivide = ViewBindings.findChildViewById(rootView, id);
      if (viewDivide == null) {
        break missingId;
      }

      id = R.id.view_push_success;
      View viewPushSuccess = ViewBindings.findChildViewById(rootView, id);
      if (viewPushSuccess == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The locals go in the constructor's
      // parameter order, and the first argument and main are the same root object.
      return new ActivityNfcConfigAtyBinding((ConstraintLayout) rootView, btnPush, conNfcConfig,
          conlyTop, consDimCurve, consDmxLossBehav, consDmxSmooth, consReduceCh,
          editAddressCodeContent, editSpaceContent, groupPushSuccess, ivNfc, main, navi, triv,
          tvAddressCode, tvAddressLimit, tvAutoComputAddressCode, tvBrand, tvBrandContent,
          tvDisconnectCrmx, tvDmxDimCurve, tvDmxDimCurveContent, tvDmxLossBehav,
          tvDmxLossBehavContent, tvDmxMode, tvDmxModeContent, tvDmxReduceCh, tvDmxReduceChContent,
          tvDmxSmooth, tvDmxSmoothContent, tvFixture, tvFixtureContent, tvFootPrint, tvInfo,
          tvPushInfoDmxAddress, tvPushInfoDmxMode, tvPushInfoSuccess, tvPushInfoTitle, tvSeries,
          tvSeriesContent, tvSpace, viewDivide, viewPushSuccess);
    }
    // getResourceName turns the stored id into a full name of the form package:id/entry. For
    // example, a layout without tv_brand passes every earlier lookup and breaks right after the
    // tv_brand lookup, so the message ends in :id/tv_brand.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so it reaches the caller of bind or inflate without any throws
    // clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
