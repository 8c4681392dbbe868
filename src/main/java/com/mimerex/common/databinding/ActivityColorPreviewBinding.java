/*
 * Holds typed references to the thirteen child views of the activity_color_preview layout, plus
 * its ConstraintLayout root, so callers reach them through fields instead of repeated id lookups.
 * Either inflate overload builds the view tree and hands it to bind. bind finds each child by id
 * in a fixed order and passes all of them to the private constructor. A layout that lacks any of
 * them fails in bind with the name of the first missing id. The instance holds no other state and
 * every field is final, so one binding belongs to one inflated tree.
 */
package com.mimerex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mimerex.common.R;

public final class ActivityColorPreviewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same view bind was given, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBitmap;

  @NonNull
  public final ImageView ivDone;

  @NonNull
  public final ImageView ivRetry;

  @NonNull
  public final ImageView ivReturn;

  @NonNull
  public final ImageView ivSelector;

  @NonNull
  public final ImageView ivTake;

  @NonNull
  public final ImageView ivZoom;

  /**
   * CameraX PreviewView found under the root; the binding only holds it and starts no camera.
   */
  @NonNull
  public final PreviewView preview;

  @NonNull
  public final TextView tvCh;

  @NonNull
  public final TextView tvHue;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSat;

  @NonNull
  public final View vColor;

  /**
   * Private so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ActivityColorPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBitmap,
      @NonNull ImageView ivDone, @NonNull ImageView ivRetry, @NonNull ImageView ivReturn,
      @NonNull ImageView ivSelector, @NonNull ImageView ivTake, @NonNull ImageView ivZoom,
      @NonNull PreviewView preview, @NonNull TextView tvCh, @NonNull TextView tvHue,
      @NonNull TextView tvName, @NonNull TextView tvSat, @NonNull View vColor) {
    this.rootView = rootView;
    this.ivBitmap = ivBitmap;
    this.ivDone = ivDone;
    this.ivRetry = ivRetry;
    this.ivReturn = ivReturn;
    this.ivSelector = ivSelector;
    this.ivTake = ivTake;
    this.ivZoom = ivZoom;
    this.preview = preview;
    this.tvCh = tvCh;
    this.tvHue = tvHue;
    this.tvName = tvName;
    this.tvSat = tvSat;
    this.vColor = vColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityColorPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, inflation cannot build LayoutParams for the root, and the caller must attach
    // the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityColorPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the parent only supplies LayoutParams. Attaching
    // is done separately below so that bind receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_color_preview, parent, false);
    // attachToParent true requires a non-null parent; with a null parent the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityColorPreviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Each successful lookup falls through to the constructor; any null breaks out to the error
    // path with id still holding the failing id. Example: if iv_bitmap and iv_done are found but
    // iv_retry is not, the message names iv_retry even if later ids are missing too.
    missingId: {
      id = R.id.iv_bitmap;
      ImageView ivBitmap = ViewBindings.findChildViewById(rootView, id);
      if (ivBitmap == null) {
        break missingId;
      }

      id = R.id.iv_done;
      ImageView ivDone = ViewBindings.findChildViewById(rootView, id);
      if (ivDone == null) {
        break missingId;
      }

      id = R.id.iv_retry;
      ImageView ivRetry = ViewBindings.findChildViewById(rootView, id);
      if (ivRetry == null) {
        break missingId;
      }

      id = R.id.iv_return;
      ImageView ivReturn = ViewBindings.findChildViewById(rootView, id);
      if (ivReturn == null) {
        break missingId;
      }

      id = R.id.iv_selector;
      ImageView ivSelector = ViewBindings.findChildViewById(rootView, id);
      if (ivSelector == null) {
        break missingId;
      }

      id = R.id.iv_take;
      ImageView ivTake = ViewBindings.findChildViewById(rootView, id);
      if (ivTake == null) {
        break missingId;
      }

      id = R.id.iv_zoom;
      ImageView ivZoom = ViewBindings.findChildViewById(rootView, id);
      if (ivZoom == null) {
        break missingId;
      }

      id = R.id.preview;
      PreviewView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.tv_ch;
      TextView tvCh = ViewBindings.findChildViewById(rootView, id);
      if (tvCh == null) {
        break missingId;
      }

      id = R.id.tv_hue;
      TextView tvHue = ViewBindings.findChildViewById(rootView, id);
      if (tvHue == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_sat;
      TextView tvSat = ViewBindings.findChildViewById(rootView, id);
      if (tvSat == null) {
        break missingId;
      }

      id = R.id.v_color;
      View vColor = ViewBindings.findChildViewById(rootView, id);
      if (vColor == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root type throws
      // ClassCastException here, after all child lookups succeeded.
      return new ActivityColorPreviewBinding((ConstraintLayout) rootView, ivBitmap, ivDone, ivRetry,
          ivReturn, ivSelector, ivTake, ivZoom, preview, tvCh, tvHue, tvName, tvSat, vColor);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message;
    // it throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an exception rather than a null field, which keeps every
    // public field non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
