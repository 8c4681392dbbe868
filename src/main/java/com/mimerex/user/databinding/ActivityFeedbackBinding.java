/*
 * Gives typed, final access to the feedback screen's views so callers skip repeated id lookups.
 * Both inflate overloads build the view tree and pass its root to bind. bind finds each required
 * child by id in a fixed order and only then calls the private constructor. Callers then use
 * getRoot to display the tree and the public fields to read and change the form. A missing child
 * makes bind throw, so no object with absent views is ever built.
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
 * Binds R.layout.activity_feedback: the message and, where asked, a contact address.
 */
public final class ActivityFeedbackBinding implements ViewBinding {
  /**
   * Private, so the root is reached only through getRoot. bind casts the view it gets to
   * LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSend;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final NaviView navi;

  @NonNull
  public final TextView tvTipEmail;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so each public field
   * stays non-null for the object's life.
   */
  private ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSend, @NonNull EditText etContent, @NonNull EditText etEmail, @NonNull NaviView navi, @NonNull TextView tvTipEmail) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.etContent = etContent;
    this.etEmail = etEmail;
    this.navi = navi;
    this.tvTipEmail = tvTipEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, which suits a view set as an
    // activity's whole content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag is always false here, so parent only supplies layout params. The
    // add is done by hand below because inflating with attach set would return the parent, not
    // this layout's root, and bind needs the root. parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every child view must be in rootView; the first one missing is named in the exception.
   */
  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when a lookup fails and control breaks out of this
    // block, id still holds the id that was not found. For example, with et_content and et_email
    // both absent, btn_send is found, et_content fails, and only et_content is reported.
    missingId: {
      id = R.id.btn_send;
      TextView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.et_content;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.navi;
      NaviView navi = ViewBindings.findChildViewById(rootView, id);
      if (navi == null) {
        break missingId;
      }

      id = R.id.tv_tip_email;
      TextView tvTipEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvTipEmail == null) {
        break missingId;
      }

      return new ActivityFeedbackBinding((LinearLayout) rootView, btnSend, etContent, etEmail, navi, tvTipEmail);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message shows a
    // readable id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
