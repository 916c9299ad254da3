/*
 * Holds eight child views under a ConstraintLayout root, among them a SwitchScreenControllerView,
 * a RecyclerView, a toolbar and four TextViews. inflate builds the layout detached, adds it to the
 * parent only when asked, and passes the root to bind. bind finds each child by id in constructor
 * order. It either builds the holder or throws for the first missing id.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.mitaza.app.R;
import com.mitaza.app.widget.SwitchScreenControllerView;

/**
 * Holds the community-effect preview screen's views (CommunityScanResultFragment). rootLayout is
 * the root and is what getRoot returns.
 */
public final class FragmentPreviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final SwitchScreenControllerView mediaController;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvDownloadFail;

  @NonNull
  public final TextView tvDownloadProgress;

  @NonNull
  public final TextView tvEffectName;

  @NonNull
  public final TextView tvEmptyHint;

  /**
   * Matched by position: tvDownloadFail, tvDownloadProgress, tvEffectName and tvEmptyHint share
   * the TextView type, so swapping two compiles and binds the wrong view.
   */
  public FragmentPreviewBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView ivCover,
      @NonNull SwitchScreenControllerView mediaController, @NonNull RecyclerView recyclerView,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvDownloadFail,
      @NonNull TextView tvDownloadProgress, @NonNull TextView tvEffectName,
      @NonNull TextView tvEmptyHint) {
    this.rootLayout = rootLayout;
    this.ivCover = ivCover;
    this.mediaController = mediaController;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.tvDownloadFail = tvDownloadFail;
    this.tvDownloadProgress = tvDownloadProgress;
    this.tvEffectName = tvEffectName;
    this.tvEmptyHint = tvEmptyHint;
  }

  /**
   * The covariant ConstraintLayout return type lets callers use ConstraintLayout methods on
   * getRoot() without a cast.
   */
  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the addView below is where attachment happens.
    View root = inflater.inflate(R.layout.fragment_preview, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreviewBinding bind(@NonNull View root) {
    int id;
    // id keeps the last ID tried, so the exception names the first missing view.
    missingId: {
      id = R.id.iv_cover;
      // The assignment casts the found view, so a view of another type under iv_cover throws
      // ClassCastException.
      ImageView ivCover = ViewBindings.findChildViewById(root, id);
      if (ivCover == null) {
        break missingId;
      }

      // mediaController is found under the controller id, and recyclerView under recyclerview;
      // field names and ids differ.
      id = R.id.controller;
      SwitchScreenControllerView mediaController = ViewBindings.findChildViewById(root, id);
      if (mediaController == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(root, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(root, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_download_fail;
      TextView tvDownloadFail = ViewBindings.findChildViewById(root, id);
      if (tvDownloadFail == null) {
        break missingId;
      }

      id = R.id.tv_download_progress;
      TextView tvDownloadProgress = ViewBindings.findChildViewById(root, id);
      if (tvDownloadProgress == null) {
        break missingId;
      }

      id = R.id.tv_effect_name;
      TextView tvEffectName = ViewBindings.findChildViewById(root, id);
      if (tvEffectName == null) {
        break missingId;
      }

      id = R.id.tv_empty_hint;
      TextView tvEmptyHint = ViewBindings.findChildViewById(root, id);
      if (tvEmptyHint == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentPreviewBinding((ConstraintLayout) root, ivCover, mediaController,
          recyclerView, toolbar, tvDownloadFail, tvDownloadProgress, tvEffectName, tvEmptyHint);
    }
    // getResourceName gives the failed id's package:type/entry name.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
