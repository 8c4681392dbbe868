/*
 * Binds the view_dialog_nfc_change_address layout. It exposes an EditPlusView address field, a
 * bottom ConstraintLayout and several text views as final public fields, next to the private root.
 * The inflate overloads inflate the layout and pass its root to bind. bind resolves each child in
 * turn and either returns a binding in which every field is non-null or throws with the name of
 * the first missing ID. No field changes after construction.
 */
package com.mimerex.index.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.EditPlusView;
import com.mimerex.index.R;

public final class ViewDialogNfcChangeAddressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottom;

  /**
   * Typed as EditPlusView. A view with ID et_address of any other class makes the assignment in
   * bind throw ClassCastException.
   */
  @NonNull
  public final EditPlusView etAddress;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvConflicted;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private and called only from bind, after every lookup has returned a view.
   */
  private ViewDialogNfcChangeAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull EditPlusView etAddress,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull TextView tvConflicted,
      @NonNull TextView tvDeviceName, @NonNull TextView tvTips, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.etAddress = etAddress;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvConflicted = tvConflicted;
    this.tvDeviceName = tvDeviceName;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDialogNfcChangeAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressLint("InlinedApi")
  public static ViewDialogNfcChangeAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params. Attaching happens through addView
    // below, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_dialog_nfc_change_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDialogNfcChangeAddressBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error code below with id still
    // set. tv_title is looked up last, so it is reported only when all earlier views exist.
    missingId: {
      id = R.id.cl_bottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.et_address;
      EditPlusView etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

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

      id = R.id.tv_conflicted;
      TextView tvConflicted = ViewBindings.findChildViewById(rootView, id);
      if (tvConflicted == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the inflated root is a ConstraintLayout.
      return new ViewDialogNfcChangeAddressBinding((ConstraintLayout) rootView, clBottom, etAddress,
          tvCancel, tvConfirm, tvConflicted, tvDeviceName, tvTips, tvTitle);
    }
    // The resource name of the failed ID, not the raw integer, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
