/*
 * Gives typed access to the view_process layout: inflate builds the view tree, optionally adds it
 * to a parent, then passes the root to bind, which looks up a TaskLoadingView and two TextViews by
 * id. A binding is created only when all three children are found, so its final fields never hold
 * null.
 */
package com.mimerex.datatranslation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.TaskLoadingView;
import com.mimerex.datatranslation.R;

public final class ViewProcessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TaskLoadingView loading;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvProgress;

  private ViewProcessBinding(@NonNull ConstraintLayout rootView, @NonNull TaskLoadingView loading,
      @NonNull TextView tvContent, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.loading = loading;
    this.tvContent = tvContent;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProcessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can supply layout parameters; attachToParent set to true
    // with a null parent fails in addView below.
    View root = inflater.inflate(R.layout.view_process, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProcessBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order loading, tv_content, tv_progress, and id always holds the id tried
    // last, so a break leaves the block with the missing id. For example, if loading and
    // tv_content resolve but tv_progress does not, id equals R.id.tv_progress when control reaches
    // the throw.
    missingId: {
      id = R.id.loading;
      TaskLoadingView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      return new ViewProcessBinding((ConstraintLayout) rootView, loading, tvContent, tvProgress);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the exception
    // message shows a readable id instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
