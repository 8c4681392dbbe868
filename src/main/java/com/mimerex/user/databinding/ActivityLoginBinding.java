/*
 * Holds the login screen's nine required child views as public final fields, built only by bind
 * after every lookup succeeds. The inflate overloads create the view tree from the layout and hand
 * the root to bind. bind walks the ids in a fixed order and throws on the first one it cannot
 * find. getRoot returns the same LinearLayout that bind received, for the host to show. No state
 * exists beyond these references, and they never change after construction.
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
 * Binds R.layout.activity_login: e-mail and password, the agreement box, and the ways on.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout before storing it here, so a layout whose top element
   * is another type makes bind fail with a ClassCastException once all nine lookups succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvForget;

  @NonNull
  public final TextView tvGuest;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvRegister;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView btnLogin, @NonNull EditText etEmail, @NonNull EditText etPwd, @NonNull ImageView ivCheck, @NonNull TextView tvAgreement, @NonNull TextView tvForget, @NonNull TextView tvGuest, @NonNull TextView tvLanguage, @NonNull TextView tvRegister) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.etEmail = etEmail;
    this.etPwd = etPwd;
    this.ivCheck = ivCheck;
    this.tvAgreement = tvAgreement;
    this.tvForget = tvForget;
    this.tvGuest = tvGuest;
    this.tvLanguage = tvLanguage;
    this.tvRegister = tvRegister;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root's layout params come only from its own defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root. Attaching here would return
    // parent instead, and bind would then cast the wrong view. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every child view must be in rootView; the first one missing is named in the exception.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block replaces nine separate throw sites: every failed check breaks to the
    // shared code after the block, which reads the last id assigned. If both iv_check and tv_guest
    // are missing, for instance, the checks pass btn_login, et_email and et_pwd, then stop at
    // iv_check, so only iv_check is named.
    missingId: {
      id = R.id.btn_login;
      TextView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      EditText etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_forget;
      TextView tvForget = ViewBindings.findChildViewById(rootView, id);
      if (tvForget == null) {
        break missingId;
      }

      id = R.id.tv_guest;
      TextView tvGuest = ViewBindings.findChildViewById(rootView, id);
      if (tvGuest == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_register;
      TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view.
      return new ActivityLoginBinding((LinearLayout) rootView, btnLogin, etEmail, etPwd, ivCheck, tvAgreement, tvForget, tvGuest, tvLanguage, tvRegister);
    }
    // The id is turned into its package:type/entry resource name so the exception names the view
    // rather than printing an int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
