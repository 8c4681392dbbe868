/*
 * Gives the edit-info screen typed fields for the avatar, the e-mail shown, the nickname and
 * occupation inputs, the done button and the title bar. inflate makes the layout and hands it to
 * bind. bind looks up all six views and returns the binding, or throws with the name of the first
 * missing one.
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

import com.mimerex.common.widget.NaviView;
import com.mimerex.user.R;

/**
 * Binds R.layout.activity_edit_info: nickname and occupation of the account.
 */
public final class ActivityEditInfoBinding implements ViewBinding {
  /**
   * Held privately; getRoot returns it as the view to pass to setContentView.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final EditText etNickname;

  @NonNull
  public final EditText etOccupation;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final NaviView navi;

  @NonNull
  public final TextView tvEmail;

  /**
   * Private, so every instance comes from bind with all six views found.
   */
  private ActivityEditInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDone, @NonNull EditText etNickname, @NonNull EditText etOccupation, @NonNull ImageView ivAvatar, @NonNull NaviView navi, @NonNull TextView tvEmail) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.etNickname = etNickname;
    this.etOccupation = etOccupation;
    this.ivAvatar = ivAvatar;
    this.navi = navi;
    this.tvEmail = tvEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so layout params on the root tag stay unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate hands back the layout root that bind
    // expects; addView then attaches it to parent.
    View root = inflater.inflate(R.layout.activity_edit_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every child view must be in rootView; the first one missing is named in the exception.
   */
  @NonNull
  public static ActivityEditInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each miss breaks to the throw below with id still set. Example: if et_occupation is absent,
    // btn_done and et_nickname are found first, and the message names et_occupation.
    missingId: {
      id = R.id.btn_done;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.et_nickname;
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.et_occupation;
      EditText etOccupation = ViewBindings.findChildViewById(rootView, id);
      if (etOccupation == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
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

      // Casting the root requires the layout's top view to be a LinearLayout.
      return new ActivityEditInfoBinding((LinearLayout) rootView, btnDone, etNickname, etOccupation, ivAvatar, navi, tvEmail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
