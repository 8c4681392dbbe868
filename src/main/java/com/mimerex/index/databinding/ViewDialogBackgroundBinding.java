/*
 * Inflates or wraps a dialog body with title, content, secondary content, cancel and confirm text
 * views, plus v1. inflate builds the tree and passes it to bind. bind requires every ID, looked up
 * in order, and a ConstraintLayout root before it constructs the instance. Callers reach the text
 * views through the public fields and the whole body through getRoot.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.index.R;

public final class ViewDialogBackgroundBinding implements ViewBinding {
  /**
   * The dialog's root, handed out by getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * tvCancel and tvConfirm are typed as TextView, so the views with those IDs must be TextView or
   * a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvContentSub;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View v1;

  private ViewDialogBackgroundBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull TextView tvContent,
      @NonNull TextView tvContentSub, @NonNull TextView tvTitle, @NonNull View v1) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvContent = tvContent;
    this.tvContentSub = tvContentSub;
    this.tvTitle = tvTitle;
    this.v1 = v1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDialogBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; whoever shows the dialog must place getRoot in a window or
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDialogBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent, but adding the view is done manually and only when
    // attachToParent is true; a null parent with true throws NullPointerException.
    View root = inflater.inflate(R.layout.view_dialog_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDialogBackgroundBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookup order is tv_cancel, tv_confirm, tv_content, tv_content_sub, tv_title, v1, and id is
      // set before each one so a break reports the right ID.
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_content_sub;
      TextView tvContentSub = ViewBindings.findChildViewById(rootView, id);
      if (tvContentSub == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      // The cast requires view_dialog_background's root to be a ConstraintLayout.
      return new ViewDialogBackgroundBinding((ConstraintLayout) rootView, tvCancel, tvConfirm,
          tvContent, tvContentSub, tvTitle, v1);
    }
    // For example, if tv_content_sub is missing, the message names it, and tv_title and v1 are
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
