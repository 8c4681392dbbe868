/*
 * Binds the single text view of the item_device_scene_preset layout. inflate creates the layout
 * and passes it to bind. bind returns a binding if tv_preset_name is found and otherwise throws,
 * naming that ID.
 */
package com.mimerex.index.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.index.R;

public final class ItemDeviceScenePresetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvPresetName;

  private ItemDeviceScenePresetBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvPresetName) {
    this.rootView = rootView;
    this.tvPresetName = tvPresetName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceScenePresetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceScenePresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only LayoutParams here; the explicit addView attaches the view, and only
    // with a non-null parent.
    View root = inflater.inflate(R.layout.item_device_scene_preset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceScenePresetBinding bind(@NonNull View rootView) {
    int id;
    // Same exit pattern as the larger bindings, with one lookup. id holds R.id.tv_preset_name when
    // the block is left by break.
    missingId: {
      id = R.id.tv_preset_name;
      TextView tvPresetName = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetName == null) {
        break missingId;
      }

      // Cast fails with ClassCastException unless the root is a ConstraintLayout.
      return new ItemDeviceScenePresetBinding((ConstraintLayout) rootView, tvPresetName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
