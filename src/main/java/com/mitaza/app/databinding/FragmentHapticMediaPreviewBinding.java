/*
 * Gives typed access to the views of layout fragment_haptic_media_preview. These are a SurfaceView
 * with its MediaControllerView2, a cover image, download progress and failure overlays, and
 * connection texts. inflate builds the tree and passes its root to bind. bind looks up sixteen
 * children by id in a fixed order and hands them with the root to the public constructor; the
 * first missing id ends bind with an exception. The root is reachable both as the public field
 * rootView and through getRoot, which return the same object.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitaza.app.R;
import com.mitaza.app.widget.MediaControllerView2;

/**
 * Holds the live-preview screen's views (socket.io and USB). HapticPreviewBaseFragment reads the
 * fields named after their view ids; the three connection texts are ConnectionFragment's.
 */
public final class FragmentHapticMediaPreviewBinding implements ViewBinding {
  /**
   * Public, and getRoot returns this same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /** Back button. */
  @NonNull
  public final ImageView imageBack;

  /** Cover shown for media that is not a video. */
  @NonNull
  public final ImageView cover;

  /** Download-progress overlay. */
  @NonNull
  public final LinearLayout layDownloadProgress;

  /** Connection info panel, hidden in full screen. */
  @NonNull
  public final LinearLayout layHapticInfo;

  /** The controller. */
  @NonNull
  public final MediaControllerView2 surfaceController;

  /** The whole screen: the full-screen constraint target. */
  @NonNull
  public final View layPreviewPlay;

  /** Hint under the cover. */
  @NonNull
  public final TextView tvCoverHint;

  /** The player area: the constraint target outside full screen. */
  @NonNull
  public final View screen;

  /** Shown when a video section plays. */
  @NonNull
  public final TextView sectionHint;

  /**
   * Bound from id progress_download.
   */
  @NonNull
  public final ProgressBar progressDownload;

  /**
   * Bound from id surface. The platform creates the drawing surface of a SurfaceView
   * asynchronously, so this view being found here does not mean it is ready to draw into.
   */
  @NonNull
  public final SurfaceView surface;

  /** Receive-error overlay. */
  @NonNull
  public final TextView layDownloadFail;

  /** Download-progress text. */
  @NonNull
  public final TextView textDownloadProgress;

  /**
   * Bound from id text_connection, an id not named after the field.
   */
  @NonNull
  public final TextView tvConnectionStatus;

  /**
   * Bound from id text_file_name.
   */
  @NonNull
  public final TextView tvMediaName;

  /**
   * Bound from id text_update_time.
   */
  @NonNull
  public final TextView tvReceiveTime;

  /**
   * Takes the root and sixteen views in lookup order. Seven parameters are TextViews and two are
   * plain Views, so swapping two of the same type compiles and binds the wrong views.
   */
  public FragmentHapticMediaPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageBack, @NonNull ImageView cover,
      @NonNull LinearLayout layDownloadProgress, @NonNull LinearLayout layHapticInfo,
      @NonNull MediaControllerView2 surfaceController, @NonNull View layPreviewPlay,
      @NonNull TextView tvCoverHint, @NonNull View screen, @NonNull TextView sectionHint,
      @NonNull ProgressBar progressDownload, @NonNull SurfaceView surface,
      @NonNull TextView layDownloadFail, @NonNull TextView textDownloadProgress,
      @NonNull TextView tvConnectionStatus, @NonNull TextView tvMediaName,
      @NonNull TextView tvReceiveTime) {
    this.rootView = rootView;
    this.imageBack = imageBack;
    this.cover = cover;
    this.layDownloadProgress = layDownloadProgress;
    this.layHapticInfo = layHapticInfo;
    this.surfaceController = surfaceController;
    this.layPreviewPlay = layPreviewPlay;
    this.tvCoverHint = tvCoverHint;
    this.screen = screen;
    this.sectionHint = sectionHint;
    this.progressDownload = progressDownload;
    this.surface = surface;
    this.layDownloadFail = layDownloadFail;
    this.textDownloadProgress = textDownloadProgress;
    this.tvConnectionStatus = tvConnectionStatus;
    this.tvMediaName = tvMediaName;
    this.tvReceiveTime = tvReceiveTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHapticMediaPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so bind receives the layout root it casts to ConstraintLayout. The
    // optional addView after it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_haptic_media_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * root must be the ConstraintLayout at the top of this layout. The final cast throws
   * ClassCastException for any other view, even if all sixteen ids are found.
   */
  @NonNull
  public static FragmentHapticMediaPreviewBinding bind(@NonNull View root) {
    int id;
    // id keeps the last ID tried, so the exception names the first missing view.
    missingId: {
      id = R.id.image_back;
      ImageView b = ViewBindings.findChildViewById(root, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.cover;
      // Locals follow constructor order, with the names c, n and o unused. Only each local's
      // position in the final constructor call decides which field it fills.
      ImageView d = ViewBindings.findChildViewById(root, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.lay_download_progress;
      LinearLayout e = ViewBindings.findChildViewById(root, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.lay_haptic_info;
      LinearLayout f = ViewBindings.findChildViewById(root, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.surface_controller;
      MediaControllerView2 g = ViewBindings.findChildViewById(root, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.lay_preview_play;
      View h = ViewBindings.findChildViewById(root, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.tv_cover_hint;
      TextView i = ViewBindings.findChildViewById(root, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.screen;
      View j = ViewBindings.findChildViewById(root, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.section_hint;
      TextView k = ViewBindings.findChildViewById(root, id);
      if (k == null) {
        break missingId;
      }

      id = R.id.progress_download;
      ProgressBar l = ViewBindings.findChildViewById(root, id);
      if (l == null) {
        break missingId;
      }

      id = R.id.surface;
      SurfaceView m = ViewBindings.findChildViewById(root, id);
      if (m == null) {
        break missingId;
      }

      id = R.id.lay_download_fail;
      TextView p = ViewBindings.findChildViewById(root, id);
      if (p == null) {
        break missingId;
      }

      id = R.id.text_download_progress;
      TextView q = ViewBindings.findChildViewById(root, id);
      if (q == null) {
        break missingId;
      }

      id = R.id.text_connection;
      TextView tvConnectionStatus = ViewBindings.findChildViewById(root, id);
      if (tvConnectionStatus == null) {
        break missingId;
      }

      id = R.id.text_file_name;
      TextView tvMediaName = ViewBindings.findChildViewById(root, id);
      if (tvMediaName == null) {
        break missingId;
      }

      id = R.id.text_update_time;
      TextView tvReceiveTime = ViewBindings.findChildViewById(root, id);
      if (tvReceiveTime == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. The argument order must match the constructor
      // exactly, since the compiler checks only types.
      return new FragmentHapticMediaPreviewBinding((ConstraintLayout) root, b, d, e, f, g, h, i,
          j, k, l, m, p, q, tvConnectionStatus, tvMediaName, tvReceiveTime);
    }
    // Reached only through a break, with id holding the failed lookup. For example, if
    // surface_controller is absent, the message names it and the eleven lookups after it never
    // run.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
