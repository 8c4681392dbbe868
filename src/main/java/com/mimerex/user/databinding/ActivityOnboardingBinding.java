/*
 * Binds the onboarding layout's two children, a RecyclerView and a ViewPager2, to typed fields.
 * inflate builds the view tree and passes its root to bind. bind looks up rv_cursor first and vp
 * second, and constructs the object only when both are present. getRoot returns the
 * ConstraintLayout for the host to display.
 */
package com.mimerex.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.mimerex.user.R;

/**
 * Binds R.layout.activity_onboarding: the page pager and the row of page dots.
 */
public final class ActivityOnboardingBinding implements ViewBinding {
  /**
   * Unlike the LinearLayout roots of the other screens, this root is a ConstraintLayout, and
   * bind's cast requires exactly that.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvCursor;

  @NonNull
  public final ViewPager2 vp;

  private ActivityOnboardingBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvCursor, @NonNull ViewPager2 vp) {
    this.rootView = rootView;
    this.rvCursor = rvCursor;
    this.vp = vp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is this layout's root. The manual addView
    // then attaches it only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every child view must be in rootView; the first one missing is named in the exception.
   */
  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress. If rv_cursor is missing, the break leaves id at rv_cursor
    // and vp is never searched. If only vp is missing, vp is reported.
    missingId: {
      id = R.id.rv_cursor;
      RecyclerView rvCursor = ViewBindings.findChildViewById(rootView, id);
      if (rvCursor == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager2 vp = ViewBindings.findChildViewById(rootView, id);
      if (vp == null) {
        break missingId;
      }

      return new ActivityOnboardingBinding((ConstraintLayout) rootView, rvCursor, vp);
    }
    // The numeric id becomes its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
