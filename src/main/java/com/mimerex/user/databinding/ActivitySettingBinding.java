/*
 * Binds the settings layout's four required views to typed fields. Both inflate overloads build
 * the tree and give its root to bind. bind finds navi, rv, tv_agreement and tv_privacy in that
 * order, and constructs only when all are present. getRoot returns the LinearLayout for display,
 * and the public fields let callers fill the list and wire the links.
 */
package com.mimerex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.NaviView;
import com.mimerex.user.R;

/**
 * Binds R.layout.activity_setting (also the language list): the rows and the agreement and privacy links.
 */
public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Set from bind's cast of its argument, which needs a LinearLayout root element.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NaviView navi;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvPrivacy;

  /**
   * Reached only from bind with four non-null views, so no field needs a null check.
   */
  private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull NaviView navi, @NonNull RecyclerView rv, @NonNull TextView tvAgreement, @NonNull TextView tvPrivacy) {
    this.rootView = rootView;
    this.navi = navi;
    this.rv = rv;
    this.tvAgreement = tvAgreement;
    this.tvPrivacy = tvPrivacy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach to the full overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater hands back the layout's root and not parent. The addView
    // below attaches it on request and needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every child view must be in rootView; the first one missing is named in the exception.
   */
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before each lookup, the break leaves the failing id in place. With rv
    // and tv_privacy missing, navi is found and rv is reported.
    missingId: {
      id = R.id.navi;
      NaviView navi = ViewBindings.findChildViewById(rootView, id);
      if (navi == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      return new ActivitySettingBinding((LinearLayout) rootView, navi, rv, tvAgreement, tvPrivacy);
    }
    // Maps the int id to its resource name so the exception states which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
