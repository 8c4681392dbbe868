/*
 * Binds the registration form's ten required views to public final fields. inflate builds the tree
 * from the layout and passes its root to bind. bind checks every id in a fixed order before
 * calling the private constructor. getRoot returns the LinearLayout root for display. Because the
 * fields are final and set once, a binding always refers to the same views it was built with.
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
 * Binds R.layout.activity_register: the registration form.
 */
public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Stored after a cast to LinearLayout in bind, so the layout's top element must be a
   * LinearLayout or binding fails.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnGetcode;

  @NonNull
  public final TextView btnRegister;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final EditText etPwdConfirm;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivNaviLeft;

  @NonNull
  public final TextView tvAgreement;

  /**
   * The only constructor, private and reached solely from bind. Every argument has already been
   * checked for null there, so no field of a built object is ever null.
   */
  private ActivityRegisterBinding(@NonNull LinearLayout rootView, @NonNull TextView btnGetcode, @NonNull TextView btnRegister, @NonNull EditText etCode, @NonNull EditText etEmail, @NonNull EditText etName, @NonNull EditText etPwd, @NonNull EditText etPwdConfirm, @NonNull ImageView ivCheck, @NonNull ImageView ivNaviLeft, @NonNull TextView tvAgreement) {
    this.rootView = rootView;
    this.btnGetcode = btnGetcode;
    this.btnRegister = btnRegister;
    this.etCode = etCode;
    this.etEmail = etEmail;
    this.etName = etName;
    this.etPwd = etPwd;
    this.etPwdConfirm = etPwdConfirm;
    this.ivCheck = ivCheck;
    this.ivNaviLeft = ivNaviLeft;
    this.tvAgreement = tvAgreement;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as this layout's root, which bind needs. The optional
    // addView happens afterwards and requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every child view must be in rootView; the first one missing is named in the exception.
   */
  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    int id;
    // Ten lookups share one failure path. Each assigns id first, so breaking out leaves id on the
    // view that was absent. With et_name and iv_check both missing, btn_getcode, btn_register,
    // et_code and et_email are found, et_name fails, and only et_name is reported. The lookups
    // after it never run.
    missingId: {
      id = R.id.btn_getcode;
      TextView btnGetcode = ViewBindings.findChildViewById(rootView, id);
      if (btnGetcode == null) {
        break missingId;
      }

      id = R.id.btn_register;
      TextView btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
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

      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.iv_navi_left;
      ImageView ivNaviLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivNaviLeft == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      // Runs only once all ten lookups have returned views.
      return new ActivityRegisterBinding((LinearLayout) rootView, btnGetcode, btnRegister, etCode, etEmail, etName, etPwd, etPwdConfirm, ivCheck, ivNaviLeft, tvAgreement);
    }
    // getResourceName maps the int id to its readable resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
