/*
 * Binds the activity_module_ota layout: a ConstraintLayout root holding two buttons, a NaviView
 * and a RecyclerView. inflate builds the view tree and passes it to bind, which finds each child
 * by ID and returns a binding holding all of them or throws naming the first one it could not
 * find.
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

public final class ActivityModuleOtaBinding implements ViewBinding {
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
   * Only bind calls this constructor, after all four child views have been found.
   */
  private ActivityModuleOtaBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDone,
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
  public static ActivityModuleOtaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModuleOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout params while keeping the
    // returned view the layout's own root; parent must be non-null when attachToParent is true, or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_module_ota, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModuleOtaBinding bind(@NonNull View rootView) {
    // id always holds the ID being searched, so breaking out of the labeled block leaves it
    // pointing at the missing view.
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

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityModuleOtaBinding((ConstraintLayout) rootView, btnDone, btnSelect, navi,
          rv);
    }
    // getResourceName turns the numeric ID into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
