/*
 * Binds one inflated item_control_color_default_v2 layout to typed fields: a RecyclerView and two
 * SingleSeekView controls taken from the controlv2 package. The inflate overloads delegate to
 * bind, which finds rv_color, seek_amount and seek_sat in that order below the given root. It
 * returns an instance only when every lookup succeeds. The first null result jumps to a
 * NullPointerException carrying that id's resource name.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.widget.controlv2.SingleSeekView;
import com.mimerex.index.R;

public final class ItemControlColorDefaultV2Binding implements ViewBinding {
  /**
   * Root exposed by getRoot. It is set from a cast in bind, so only a ConstraintLayout root can
   * produce an instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvColor;

  @NonNull
  public final SingleSeekView seekAmount;

  @NonNull
  public final SingleSeekView seekSat;

  private ItemControlColorDefaultV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvColor, @NonNull SingleSeekView seekAmount,
      @NonNull SingleSeekView seekSat) {
    this.rootView = rootView;
    this.rvColor = rvColor;
    this.seekAmount = seekAmount;
    this.seekSat = seekSat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemControlColorDefaultV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching. The caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemControlColorDefaultV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is needed so the inflater returns the new root, not parent. Supplying parent still
    // lets it size the root with parent-specific layout params.
    View root = inflater.inflate(R.layout.item_control_color_default_v2, parent, false);
    if (attachToParent) {
      // addView runs on parent directly, so attachToParent set to true with a null parent fails
      // here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemControlColorDefaultV2Binding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.rv_color;
      RecyclerView rvColor = ViewBindings.findChildViewById(rootView, id);
      if (rvColor == null) {
        break missingId;
      }

      id = R.id.seek_amount;
      SingleSeekView seekAmount = ViewBindings.findChildViewById(rootView, id);
      if (seekAmount == null) {
        break missingId;
      }

      id = R.id.seek_sat;
      SingleSeekView seekSat = ViewBindings.findChildViewById(rootView, id);
      if (seekSat == null) {
        break missingId;
      }

      // The constructor is positional and two parameters share the SingleSeekView type. Swapping
      // seekAmount and seekSat here would compile but wire each field to the wrong control.
      return new ItemControlColorDefaultV2Binding((ConstraintLayout) rootView, rvColor, seekAmount,
          seekSat);
    }
    // Resolves the int id held at the failing lookup into a name of the form package:id/entry,
    // such as one ending in :id/seek_amount when that control is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
