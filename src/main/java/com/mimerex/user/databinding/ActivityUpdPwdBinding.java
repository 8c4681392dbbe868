/*
 * Binds the change-password screen's done button, two password fields and a NaviView to public
 * final fields. inflate creates the tree and passes the root to bind. bind checks each id in order
 * and builds the object only after all four are found. getRoot then returns the LinearLayout root
 * to the host.
 */
package com.mimerex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.NaviView;
import com.mimerex.user.R;

/**
 * Binds R.layout.activity_upd_pwd: the new password and its confirmation.
 */
public final class ActivityUpdPwdBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout before storing it here, so the layout root must be
   * one.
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
  public final NaviView navi;

  /**
   * Private. bind calls it only with four views it has already found, so every field is non-null.
   */
  private ActivityUpdPwdBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDone, @NonNull EditText etPwd, @NonNull EditText etPwdConfirm, @NonNull NaviView navi) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.etPwd = etPwd;
    this.etPwdConfirm = etPwdConfirm;
    this.navi = navi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind receives the inflated root itself. addView then
    // attaches it only if asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_upd_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every child view must be in rootView; the first one missing is named in the exception.
   */
  @NonNull
  public static ActivityUpdPwdBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so the first absent view is what the exception names.
    // With et_pwd and navi both missing, btn_done passes and et_pwd is reported.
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

      id = R.id.navi;
      NaviView navi = ViewBindings.findChildViewById(rootView, id);
      if (navi == null) {
        break missingId;
      }

      return new ActivityUpdPwdBinding((LinearLayout) rootView, btnDone, etPwd, etPwdConfirm, navi);
    }
    // Resolves the failed id into its readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
