/*
 * Binds the activity_temp_ota layout: a ConstraintLayout root with two buttons, a NaviView and a
 * RecyclerView. inflate builds the tree and hands it to bind, which resolves all four children by
 * ID, in order, and returns a binding only when every one exists, otherwise throwing with the
 * missing view's name.
 */
package com.mimerex.ota.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.NaviView;
import com.mimerex.ota.R;

public final class ActivityTempOtaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button btnSelect;

  @NonNull
  public final NaviView navi;

  @NonNull
  public final RecyclerView rv;

  /**
   * Reached only from bind once all four child views exist.
   */
  private ActivityTempOtaBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDone,
      @NonNull Button btnSelect, @NonNull NaviView navi, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.btnSelect = btnSelect;
    this.navi = navi;
    this.rv = rv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTempOtaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTempOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned root is the layout itself; when attachToParent is
    // true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.activity_temp_ota, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTempOtaBinding bind(@NonNull View rootView) {
    // The labeled block exits early on the first missing view, leaving its ID in id.
    int id;
    missingId: {
      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_select;
      Button btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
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

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new ActivityTempOtaBinding((ConstraintLayout) rootView, btnDone, btnSelect, navi, rv);
    }
    // Converts the missing ID to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
