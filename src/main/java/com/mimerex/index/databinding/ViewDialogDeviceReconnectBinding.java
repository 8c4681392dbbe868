/*
 * Inflates or wraps the device reconnect dialog body with a CircleLoadingView, a cancel text and a
 * content text. inflate builds the tree and passes it to bind. bind resolves the three children in
 * order and throws on the first one missing.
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

import com.mimerex.common.widget.CircleLoadingView;
import com.mimerex.index.R;

public final class ViewDialogDeviceReconnectBinding implements ViewBinding {
  /**
   * Root returned by getRoot, typed as ConstraintLayout through the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as CircleLoadingView, so the view with ID clv must be that class or a subclass; the
   * generic lookup result is cast on assignment and any other type throws ClassCastException.
   */
  @NonNull
  public final CircleLoadingView clv;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvContent;

  private ViewDialogDeviceReconnectBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleLoadingView clv, @NonNull TextView tvCancel, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.clv = clv;
    this.tvCancel = tvCancel;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDialogDeviceReconnectBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the body without a parent; the dialog that owns it must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDialogDeviceReconnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than by the inflater, so a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_dialog_device_reconnect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDialogDeviceReconnectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // clv is checked first, then tv_cancel, then tv_content, with id updated before each so a
      // break keeps the failing ID.
      id = R.id.clv;
      CircleLoadingView clv = ViewBindings.findChildViewById(rootView, id);
      if (clv == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new ViewDialogDeviceReconnectBinding((ConstraintLayout) rootView, clv, tvCancel,
          tvContent);
    }
    // Reached only through a break; if clv is absent, the error names clv even when the text views
    // are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
