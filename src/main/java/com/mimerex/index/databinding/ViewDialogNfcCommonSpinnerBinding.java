/*
 * Binds the view_dialog_nfc_common_spinner layout, exposing its root ConstraintLayout and a
 * RecyclerView. inflate passes the inflated root to bind. bind needs only one lookup, so it checks
 * that lookup directly instead of using a labeled block.
 */
package com.mimerex.index.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.index.R;

public final class ViewDialogNfcCommonSpinnerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout consAll;

  @NonNull
  public final RecyclerView rv;

  private ViewDialogNfcCommonSpinnerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout consAll, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.consAll = consAll;
    this.rv = rv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDialogNfcCommonSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressLint("InlinedApi")
  public static ViewDialogNfcCommonSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_dialog_nfc_common_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDialogNfcCommonSpinnerBinding bind(@NonNull View rootView) {
    // consAll is taken from the root itself rather than looked up, so consAll and rootView refer
    // to the same object. The cast throws ClassCastException if the root is not a
    // ConstraintLayout.
    ConstraintLayout consAll = (ConstraintLayout) rootView;

    int id = R.id.rv;
    RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
    // A missing rv is the only failure that can reach this message. Its resource name is resolved
    // before throwing.
    if (rv == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ViewDialogNfcCommonSpinnerBinding((ConstraintLayout) rootView, consAll, rv);
  }
}
