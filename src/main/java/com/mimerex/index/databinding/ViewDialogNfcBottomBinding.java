/*
 * Binds the view_dialog_nfc_bottom layout, holding its root plus a cancel button, a cancel view,
 * an inner ConstraintLayout, an image and two text views as final public fields. Either inflate
 * overload inflates the layout and hands the root to bind. bind looks up each child by ID in a
 * fixed order and throws, naming the first one absent.
 */
package com.mimerex.index.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.index.R;

public final class ViewDialogNfcBottomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  /**
   * Found by a child lookup, so it is a ConstraintLayout inside the layout and never the root
   * itself.
   */
  @NonNull
  public final ConstraintLayout consAll;

  @NonNull
  public final AppCompatImageView ivPullPush;

  @NonNull
  public final TextView tvNfcTips;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewCancel;

  /**
   * Private, so the only way to get an instance is through bind once all six lookups have
   * succeeded.
   */
  private ViewDialogNfcBottomBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull ConstraintLayout consAll, @NonNull AppCompatImageView ivPullPush,
      @NonNull TextView tvNfcTips, @NonNull TextView tvTitle, @NonNull View viewCancel) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.consAll = consAll;
    this.ivPullPush = ivPullPush;
    this.tvNfcTips = tvNfcTips;
    this.tvTitle = tvTitle;
    this.viewCancel = viewCancel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDialogNfcBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressLint("InlinedApi")
  public static ViewDialogNfcBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. attachToParent is honored by the explicit addView below,
    // which needs parent to be non-null when it is true.
    View root = inflater.inflate(R.layout.view_dialog_nfc_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDialogNfcBottomBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it naming the view that was not found.
    // With btn_cancel present but cons_all absent, the exception reports cons_all.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.cons_all;
      ConstraintLayout consAll = ViewBindings.findChildViewById(rootView, id);
      if (consAll == null) {
        break missingId;
      }

      id = R.id.iv_pull_push;
      AppCompatImageView ivPullPush = ViewBindings.findChildViewById(rootView, id);
      if (ivPullPush == null) {
        break missingId;
      }

      id = R.id.tv_nfc_tips;
      TextView tvNfcTips = ViewBindings.findChildViewById(rootView, id);
      if (tvNfcTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_cancel;
      View viewCancel = ViewBindings.findChildViewById(rootView, id);
      if (viewCancel == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a ConstraintLayout.
      return new ViewDialogNfcBottomBinding((ConstraintLayout) rootView, btnCancel, consAll,
          ivPullPush, tvNfcTips, tvTitle, viewCancel);
    }
    // getResourceName turns the stored numeric ID into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
