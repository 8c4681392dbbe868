/*
 * Binds the reset screen's done button, two password fields and a back image to public final
 * fields. inflate produces the view tree and passes its root to bind. bind confirms all four
 * children exist, in a fixed order, before constructing. getRoot then supplies the LinearLayout
 * root for display. Nothing is stored beyond these view references.
 */
package com.mimerex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.user.R;

/**
 * Binds R.layout.activity_reset_pwd_upd: the new password and its confirmation.
 */
public final class ActivityResetPwdUpdBinding implements ViewBinding {
  /**
   * bind casts to LinearLayout before storing, so a different root element type makes binding
   * fail.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final EditText etPwdConfirm;

  @NonNull
  public final ImageView ivNaviLeft;

  /**
   * Only bind creates instances, and only after four non-null lookups, so callers can use every
   * field directly.
   */
  private ActivityResetPwdUpdBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDone, @NonNull EditText etPwd, @NonNull EditText etPwdConfirm, @NonNull ImageView ivNaviLeft) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.etPwd = etPwd;
    this.etPwdConfirm = etPwdConfirm;
    this.ivNaviLeft = ivNaviLeft;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResetPwdUpdBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResetPwdUpdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the returned view is the root itself. attachToParent is applied
    // afterwards by addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_reset_pwd_upd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every child view must be in rootView; the first one missing is named in the exception.
   */
  @NonNull
  public static ActivityResetPwdUpdBinding bind(@NonNull View rootView) {
    int id;
    // Every failed check breaks here with id still holding the id just searched. If et_pwd_confirm
    // is the only absent view, btn_done and et_pwd succeed and et_pwd_confirm is named.
    // iv_navi_left is not searched.
    missingId: {
      id = R.id.btn_done;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      EditText etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.et_pwd_confirm;
      EditText etPwdConfirm = ViewBindings.findChildViewById(rootView, id);
      if (etPwdConfirm == null) {
        break missingId;
      }

      id = R.id.iv_navi_left;
      ImageView ivNaviLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivNaviLeft == null) {
        break missingId;
      }

      return new ActivityResetPwdUpdBinding((LinearLayout) rootView, btnDone, etPwd, etPwdConfirm, ivNaviLeft);
    }
    // Looks up the readable name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
