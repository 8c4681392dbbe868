/*
 * Gives the password change screen typed fields for the e-mail shown, the code input, the get-code
 * and done buttons and the title bar. inflate produces the layout and passes it to bind. bind
 * resolves every ID and builds the binding only if all five views are found.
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
 * Binds R.layout.activity_change_pwd: the code sent to the account's own e-mail.
 */
public final class ActivityChangePwdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final TextView btnGetcode;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final NaviView navi;

  @NonNull
  public final TextView tvEmail;

  /**
   * Only bind calls this, with views already checked to be non-null.
   */
  private ActivityChangePwdBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDone, @NonNull TextView btnGetcode, @NonNull EditText etCode, @NonNull NaviView navi, @NonNull TextView tvEmail) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.btnGetcode = btnGetcode;
    this.etCode = etCode;
    this.navi = navi;
    this.tvEmail = tvEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies layout params. The view is added to it separately, so bind
    // receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_change_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every child view must be in rootView; the first one missing is named in the exception.
   */
  @NonNull
  public static ActivityChangePwdBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still names the view that was missing.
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

      id = R.id.navi;
      NaviView navi = ViewBindings.findChildViewById(rootView, id);
      if (navi == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      return new ActivityChangePwdBinding((LinearLayout) rootView, btnDone, btnGetcode, etCode, navi, tvEmail);
    }
    // getResourceName turns the numeric ID into package:id/entry form, for example ending in
    // id/btn_getcode, and the exception message carries that name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, not as a missing-resource error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
