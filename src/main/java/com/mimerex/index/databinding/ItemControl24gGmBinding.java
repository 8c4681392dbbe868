/*
 * Binds the item_control_24g_gm layout to typed references for two list views and a title text
 * view. Both inflate overloads inflate the layout and hand the root to bind, which can also be
 * used on a root inflated elsewhere. bind resolves rv, rvControl and tv_title in that order and
 * builds the object only if all three exist. Otherwise it throws a NullPointerException naming the
 * first absent ID.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.NanRecyclerView;
import com.mimerex.index.R;

public final class ItemControl24gGmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rv;

  /**
   * The view with ID rvControl must be a NanRecyclerView or a subclass, or the assignment in bind
   * fails.
   */
  @NonNull
  public final NanRecyclerView rvControl;

  @NonNull
  public final TextView tvTitle;

  private ItemControl24gGmBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rv,
      @NonNull NanRecyclerView rvControl, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rv = rv;
    this.rvControl = rvControl;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControl24gGmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControl24gGmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent supplies only layout parameters. Attaching happens
    // explicitly below, and a true flag with a null parent throws on addView.
    View root = inflater.inflate(R.layout.item_control_24g_gm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControl24gGmBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Example: if rv is found but rvControl is not, the break leaves id at R.id.rvControl and
    // tv_title is never looked up.
    missingId: {
      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.rvControl;
      NanRecyclerView rvControl = ViewBindings.findChildViewById(rootView, id);
      if (rvControl == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout.
      return new ItemControl24gGmBinding((ConstraintLayout) rootView, rv, rvControl, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
