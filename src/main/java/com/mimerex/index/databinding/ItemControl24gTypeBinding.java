/*
 * Binds the item_control_24g_type layout to typed references for a RecyclerView, a NanRecyclerView
 * and a title text view. Either inflate overload inflates the layout and passes the root to bind,
 * and bind can also be called directly on an inflated root. bind checks rv, rvControl and tv_title
 * in that order and constructs the object only when all three are present. A missing child ends in
 * a NullPointerException carrying that child's resource name.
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

public final class ItemControl24gTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rv;

  /**
   * The child with ID rvControl must be a NanRecyclerView or a subclass for the lookup result to
   * be assigned here.
   */
  @NonNull
  public final NanRecyclerView rvControl;

  @NonNull
  public final TextView tvTitle;

  private ItemControl24gTypeBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rv,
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
  public static ItemControl24gTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControl24gTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout parameters here. The explicit addView below does
    // the attach, which needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.item_control_24g_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControl24gTypeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // If rv and rvControl resolve but tv_title does not, id holds R.id.tv_title when the break
    // runs, and the message names that view.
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
      return new ItemControl24gTypeBinding((ConstraintLayout) rootView, rv, rvControl, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
