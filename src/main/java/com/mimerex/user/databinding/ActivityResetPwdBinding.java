/*
 * Binds the password-reset request screen's six required views to typed, final fields. The inflate
 * overloads create the view tree and forward its root to bind. bind searches for each id in a
 * fixed order, constructs the binding only when all six are present, and otherwise throws naming
 * the first absent one. getRoot returns the LinearLayout root to the caller for display.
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
 * Binds R.layout.activity_reset_pwd: e-mail and code of a forgotten password.
 */
public final class ActivityResetPwdBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout before it reaches this field, so the layout's root
   * element must be that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final TextView btnGetcode;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final ImageView ivNaviLeft;

  @NonNull
  public final TextView tvTip;

  /**
   * Private and called only by bind after six successful lookups, so none of the stored views is
   * null.
   */
  private ActivityResetPwdBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDone, @NonNull TextView btnGetcode, @NonNull EditText etCode, @NonNull EditText etEmail, @NonNull ImageView ivNaviLeft, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.btnGetcode = btnGetcode;
    this.etCode = etCode;
    this.etEmail = etEmail;
    this.ivNaviLeft = ivNaviLeft;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, leaving the root with its own layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the inflated root rather than parent. attachToParent is
    // honoured by the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_reset_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every child view must be in rootView; the first one missing is named in the exception.
   */
  @NonNull
  public static ActivityResetPwdBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup and read after the block, so the exception names the view
    // being sought when the chain stopped. For example, if et_email and tv_tip are both missing,
    // btn_done, btn_getcode and et_code are found and et_email is reported.
    missingId: {
      id = R.id.btn_done;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_getcode;
      TextView btnGetcode = ViewBindings.findChildViewById(rootView, id);
      if (btnGetcode == null) {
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

      id = R.id.iv_navi_left;
      ImageView ivNaviLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivNaviLeft == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // The cast here is where a root of another type fails, after all lookups.
      return new ActivityResetPwdBinding((LinearLayout) rootView, btnDone, btnGetcode, etCode, etEmail, ivNaviLeft, tvTip);
    }
    // Turns the failed numeric id into its resource name, so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
