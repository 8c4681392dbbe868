/*
 * Binds the web screen's NaviView and WebView to typed fields. inflate builds the tree and passes
 * the root to bind. bind checks navi and then wv, and constructs only when both exist. getRoot
 * returns the LinearLayout for display.
 */
package com.mimerex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.NaviView;
import com.mimerex.user.R;

/**
 * Binds R.layout.activity_web: the title bar and the page.
 */
public final class ActivityWebBinding implements ViewBinding {
  /**
   * bind casts to LinearLayout before storing this, so the layout root must be that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NaviView navi;

  @NonNull
  public final WebView wv;

  private ActivityWebBinding(@NonNull LinearLayout rootView, @NonNull NaviView navi, @NonNull WebView wv) {
    this.rootView = rootView;
    this.navi = navi;
    this.wv = wv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflated root, not parent, is returned. attachToParent is applied
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every child view must be in rootView; the first one missing is named in the exception.
   */
  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    int id;
    // If navi is missing, control breaks with id still on navi and wv is never searched. If only
    // wv is missing, wv is reported.
    missingId: {
      id = R.id.navi;
      NaviView navi = ViewBindings.findChildViewById(rootView, id);
      if (navi == null) {
        break missingId;
      }

      id = R.id.wv;
      WebView wv = ViewBindings.findChildViewById(rootView, id);
      if (wv == null) {
        break missingId;
      }

      return new ActivityWebBinding((LinearLayout) rootView, navi, wv);
    }
    // Turns the missing id into its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
