/*
 * Gives the account settings screen typed fields for the avatar, user name and e-mail, the menu
 * list, the login and register buttons and the title bar. Both inflate overloads end in bind. bind
 * looks up the seven views under the root in a fixed order and constructs the binding only when
 * all of them are present. getRoot returns the LinearLayout root.
 */
package com.mimerex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * Binds R.layout.activity_account_setting: the user, the account menu, and the guest's login and register buttons.
 */
public final class ActivityAccountSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final NaviView navi;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final TextView tvUsername;

  /**
   * Private: instances come only from bind, after every lookup has succeeded, which is what the
   * NonNull fields rely on.
   */
  private ActivityAccountSettingBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAvatar, @NonNull NaviView navi, @NonNull RecyclerView rv, @NonNull TextView tvEmail, @NonNull TextView tvLogin, @NonNull TextView tvRegister, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.navi = navi;
    this.rv = rv;
    this.tvEmail = tvEmail;
    this.tvLogin = tvLogin;
    this.tvRegister = tvRegister;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to resolve against and are
    // dropped until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the returned view is the layout root; it is then added to
    // parent only on request.
    View root = inflater.inflate(R.layout.activity_account_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every child view must be in rootView; the first one missing is named in the exception.
   */
  @NonNull
  public static ActivityAccountSettingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first miss. Example: a layout without
    // tv_login and tv_username fails on tv_login, since it is tried first.
    missingId: {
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

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_register;
      TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a view of another type passed to bind throws
      // ClassCastException even if all seven children exist.
      return new ActivityAccountSettingBinding((LinearLayout) rootView, ivAvatar, navi, rv, tvEmail, tvLogin, tvRegister, tvUsername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
