/*
 * Binds the pre-login screen's four children — three text buttons and a VideoView — to typed
 * fields. The inflate overloads create the tree and send its root to bind. bind looks up tv_guest,
 * tv_login, tv_register and video_view in that order, and builds the object only if all four
 * exist. getRoot hands the ConstraintLayout back for display.
 */
package com.mimerex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.user.R;

/**
 * Binds R.layout.activity_pre_login: the background video and the login, register and guest buttons.
 */
public final class ActivityPreLoginBinding implements ViewBinding {
  /**
   * bind casts to ConstraintLayout, so the layout's root element must be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvGuest;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final VideoView videoView;

  /**
   * Called only from bind with four non-null views, which keeps each public field usable without
   * null checks.
   */
  private ActivityPreLoginBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvGuest, @NonNull TextView tvLogin, @NonNull TextView tvRegister, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.tvGuest = tvGuest;
    this.tvLogin = tvLogin;
    this.tvRegister = tvRegister;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, the usual form for an activity's content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so the inflater returns the root itself. Attaching follows by hand when
    // attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_pre_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every child view must be in rootView; the first one missing is named in the exception.
   */
  @NonNull
  public static ActivityPreLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each check breaks out with id left on the view just searched, so the exception names the
    // first missing view in lookup order. With tv_login and video_view both absent, tv_login is
    // reported.
    missingId: {
      id = R.id.tv_guest;
      TextView tvGuest = ViewBindings.findChildViewById(rootView, id);
      if (tvGuest == null) {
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

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The order of arguments matches the constructor, not the order of the ids.
      return new ActivityPreLoginBinding((ConstraintLayout) rootView, tvGuest, tvLogin, tvRegister, videoView);
    }
    // Converts the failed id to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
