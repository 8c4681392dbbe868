/*
 * Binds the activity_console layout, a ConstraintLayout root holding a NaviView and a
 * NanRecyclerView that are found under the ids navi and rv. inflate creates the view tree and
 * passes its root to bind, which returns a binding only when both children exist. Otherwise it
 * throws with the name of the first id that was missing.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.NanRecyclerView;
import com.mimerex.common.widget.NaviView;
import com.mimerex.index.R;

public final class ActivityConsoleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NaviView navi;

  @NonNull
  public final NanRecyclerView rv;

  private ActivityConsoleBinding(@NonNull ConstraintLayout rootView, @NonNull NaviView navi,
      @NonNull NanRecyclerView rv) {
    this.rootView = rootView;
    this.navi = navi;
    this.rv = rv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConsoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConsoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root layout parameters without adding
    // it; attaching below needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_console, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConsoleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // navi is looked up before rv, so if both are absent, id still holds R.id.navi at the break,
    // rv is never searched for, and the message names navi.
    missingId: {
      id = R.id.navi;
      NaviView navi = ViewBindings.findChildViewById(rootView, id);
      if (navi == null) {
        break missingId;
      }

      id = R.id.rv;
      NanRecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails with ClassCastException
      // even though both children were found.
      return new ActivityConsoleBinding((ConstraintLayout) rootView, navi, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the package:type/entry name returned by getResourceName instead of the
    // raw integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
