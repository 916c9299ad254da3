package com.mitaza.app.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mitaza.app.widget.MediaControllerView;

/**
 * Holds the video player screen's views. overlayView is typed as a plain View, so only View
 * methods are available on it without a cast.
 */
public final class FragmentVideoPlayBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MediaControllerView mediaController;

  @NonNull
  public final View overlayView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView episodeList;

  @NonNull
  public final SurfaceView videoSurface;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final LinearLayout controlsLayout;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView nameText;

  /**
   * Arguments are matched by position. titleText, durationText and nameText all share the TextView
   * type, so swapping two of them compiles and shows text in the wrong place.
   */
  public FragmentVideoPlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull MediaControllerView mediaController, @NonNull View overlayView,
      @NonNull TextView titleText, @NonNull RecyclerView episodeList,
      @NonNull SurfaceView videoSurface, @NonNull TextView durationText,
      @NonNull LinearLayout controlsLayout, @NonNull ImageButton backButton,
      @NonNull TextView nameText) {
    this.rootView = rootView;
    this.mediaController = mediaController;
    this.overlayView = overlayView;
    this.titleText = titleText;
    this.episodeList = episodeList;
    this.videoSurface = videoSurface;
    this.durationText = durationText;
    this.controlsLayout = controlsLayout;
    this.backButton = backButton;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
