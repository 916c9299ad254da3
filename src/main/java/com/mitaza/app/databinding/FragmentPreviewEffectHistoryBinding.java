/*
 * Holds fourteen child views of the effect-history layout under a LinearLayout root. Among them
 * are a ConstraintLayout, a SurfaceView, a SwitchScreenControllerView, a RecyclerView, three
 * ImageViews and three TextViews. inflate builds the layout detached, adds it to the parent only
 * when asked, and passes the root to bind. bind looks up each child by id in constructor order and
 * breaks out at the first missing one; the code after its block throws, naming that id.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Holds the effect-history screen's views. screen is typed as a plain View, so only View methods
 * are available on it without a cast. The root is a LinearLayout, separate from the two
 * LinearLayout fields.
 */
public final class FragmentPreviewEffectHistoryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final LinearLayout layMoreHistory;

  @NonNull
  public final LinearLayout layNoEffectMoreHistory;

  @NonNull
  public final ConstraintLayout layPlayer;

  @NonNull
  public final RecyclerView rcPreviewHistory;

  @NonNull
  public final View screen;

  @NonNull
  public final SurfaceView surface;

  @NonNull
  public final SwitchScreenControllerView surfaceController;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEffectName;

  @NonNull
  public final TextView tvEmptyHint;

  @NonNull
  public final TextView tvSelectHint;

  /**
   * Matched by position. The three ImageView, two LinearLayout and three TextView arguments each
   * share a type, and screen accepts any View, so a swapped argument among them compiles and binds
   * the wrong view.
   */
  public FragmentPreviewEffectHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCover, @NonNull ImageView ivDelete,
      @NonNull ImageView ivRefresh, @NonNull LinearLayout layMoreHistory,
      @NonNull LinearLayout layNoEffectMoreHistory, @NonNull ConstraintLayout layPlayer,
      @NonNull RecyclerView rcPreviewHistory, @NonNull View screen, @NonNull SurfaceView surface,
      @NonNull SwitchScreenControllerView surfaceController, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvEffectName, @NonNull TextView tvEmptyHint,
      @NonNull TextView tvSelectHint) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivDelete = ivDelete;
    this.ivRefresh = ivRefresh;
    this.layMoreHistory = layMoreHistory;
    this.layNoEffectMoreHistory = layNoEffectMoreHistory;
    this.layPlayer = layPlayer;
    this.rcPreviewHistory = rcPreviewHistory;
    this.screen = screen;
    this.surface = surface;
    this.surfaceController = surfaceController;
    this.toolbar = toolbar;
    this.tvEffectName = tvEffectName;
    this.tvEmptyHint = tvEmptyHint;
    this.tvSelectHint = tvSelectHint;
  }

  /**
   * The covariant LinearLayout return type lets callers use LinearLayout methods on getRoot()
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPreviewEffectHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; whether the view joins it is decided on the next line.
    View root = inflater.inflate(R.layout.fragment_preview_effect_history, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreviewEffectHistoryBinding bind(@NonNull View root) {
    int id;
    // id keeps the last ID tried, so the exception names the first missing view.
    missingId: {
      id = R.id.iv_cover;
      // The assignment casts the result to ImageView, so a view of another type under iv_cover
      // throws ClassCastException.
      ImageView ivCover = ViewBindings.findChildViewById(root, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      // Example: with both iv_delete and surface missing, iv_delete is checked first, so only
      // iv_delete appears in the exception.
      ImageView ivDelete = ViewBindings.findChildViewById(root, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_refresh;
      ImageView ivRefresh = ViewBindings.findChildViewById(root, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.lay_more_history;
      LinearLayout layMoreHistory = ViewBindings.findChildViewById(root, id);
      if (layMoreHistory == null) {
        break missingId;
      }

      id = R.id.lay_no_effect_more_history;
      LinearLayout layNoEffectMoreHistory = ViewBindings.findChildViewById(root, id);
      if (layNoEffectMoreHistory == null) {
        break missingId;
      }

      // layPlayer is found under the lay_preview_play id; the field name and id differ.
      id = R.id.lay_preview_play;
      ConstraintLayout layPlayer = ViewBindings.findChildViewById(root, id);
      if (layPlayer == null) {
        break missingId;
      }

      id = R.id.rc_preview_history;
      RecyclerView rcPreviewHistory = ViewBindings.findChildViewById(root, id);
      if (rcPreviewHistory == null) {
        break missingId;
      }

      id = R.id.screen;
      // Typed as View, this lookup accepts whatever view carries the screen id and cannot fail
      // with ClassCastException.
      View screen = ViewBindings.findChildViewById(root, id);
      if (screen == null) {
        break missingId;
      }

      id = R.id.surface;
      SurfaceView surface = ViewBindings.findChildViewById(root, id);
      if (surface == null) {
        break missingId;
      }

      id = R.id.surface_controller;
      SwitchScreenControllerView surfaceController = ViewBindings.findChildViewById(root, id);
      if (surfaceController == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // toolbar is typed MaterialToolbar, so the assignment throws ClassCastException if the view
      // under this id is a different toolbar class.
      MaterialToolbar toolbar = ViewBindings.findChildViewById(root, id);
      if (toolbar == null) {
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

      id = R.id.iv_select_hint;
      // tvSelectHint is found under the iv_select_hint id; the view there must be a TextView, or
      // this assignment throws ClassCastException.
      TextView tvSelectHint = ViewBindings.findChildViewById(root, id);
      if (tvSelectHint == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top element is not a LinearLayout.
      return new FragmentPreviewEffectHistoryBinding((LinearLayout) root, ivCover, ivDelete,
          ivRefresh, layMoreHistory, layNoEffectMoreHistory, layPlayer, rcPreviewHistory, screen,
          surface, surfaceController, toolbar, tvEffectName, tvEmptyHint, tvSelectHint);
    }
    // Reached only by a break; getResourceName turns id into its package:type/entry name for the
    // message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
