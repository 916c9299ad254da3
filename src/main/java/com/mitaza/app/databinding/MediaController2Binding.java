/*
 * Wraps the inflated media_controller2 layout and exposes seventeen child views, plus the
 * FrameLayout root, as public final fields. inflate produces the tree and bind resolves each id in
 * sequence. bind passes all views to the constructor only when every lookup succeeded; otherwise
 * it throws with the first absent id's resource name. Callers read and update the views through
 * these fields, and an instance holds no other state.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mitaza.app.R;

/**
 * Holds the views of the media controller overlay: the top bar (full screen only), the centre
 * play button, the bottom bar with the seek bar and times, and the speed panel.
 */
public final class MediaController2Binding implements ViewBinding {
  /**
   * Public and also returned by getRoot; both refer to the same FrameLayout.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout controllerLayout;

  @NonNull
  public final LinearLayout layMediaControllerTop;

  /**
   * Named button but typed ImageView and bound from the id image_back.
   */
  @NonNull
  public final ImageView button;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView ivMusicMute;

  @NonNull
  public final ImageView ivHapticMute;

  @NonNull
  public final ImageView ivExit;

  /**
   * play and ivBottomPlay are separate ImageViews from the ids play and iv_bottom_play, so each
   * must be updated on its own.
   */
  @NonNull
  public final ImageView play;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final ImageView ivBottomPlay;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView currentTime;

  @NonNull
  public final TextView totalTime;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final ImageView ivScreen;

  /**
   * speedPanel and recycler are each looked up from the root, not from one another, so bind does
   * not check that the list sits inside the panel.
   */
  @NonNull
  public final FrameLayout speedPanel;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Public with eighteen positional parameters. A direct caller must pass the views in exactly
   * this order: several share a type, so a swap would still compile.
   */
  public MediaController2Binding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout controllerLayout, @NonNull LinearLayout layMediaControllerTop,
      @NonNull ImageView button, @NonNull TextView title, @NonNull ImageView ivMusicMute,
      @NonNull ImageView ivHapticMute, @NonNull ImageView ivExit, @NonNull ImageView play,
      @NonNull ConstraintLayout bottomLayout, @NonNull ImageView ivBottomPlay,
      @NonNull SeekBar seekBar, @NonNull TextView currentTime, @NonNull TextView totalTime,
      @NonNull TextView speedText, @NonNull ImageView ivScreen, @NonNull FrameLayout speedPanel,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.controllerLayout = controllerLayout;
    this.layMediaControllerTop = layMediaControllerTop;
    this.button = button;
    this.title = title;
    this.ivMusicMute = ivMusicMute;
    this.ivHapticMute = ivHapticMute;
    this.ivExit = ivExit;
    this.play = play;
    this.bottomLayout = bottomLayout;
    this.ivBottomPlay = ivBottomPlay;
    this.seekBar = seekBar;
    this.currentTime = currentTime;
    this.totalTime = totalTime;
    this.speedText = speedText;
    this.ivScreen = ivScreen;
    this.speedPanel = speedPanel;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the root gets no layout params from a
   * container.
   */
  @NonNull
  public static MediaController2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaController2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so the layout's own root is returned; attaching happens on the
    // next lines.
    View root = inflater.inflate(R.layout.media_controller2, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks each view up by id in the order listed; the first absent id is named in the thrown
   * exception.
   */
  @NonNull
  public static MediaController2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups follow the constructor's parameter order, so when several ids are absent, the
      // earliest one in this sequence is the one reported.
      id = R.id.lay_media_controller;
      ConstraintLayout controllerLayout = ViewBindings.findChildViewById(rootView, id);
      if (controllerLayout == null) {
        break missingId;
      }

      id = R.id.lay_media_controller_top;
      LinearLayout layMediaControllerTop = ViewBindings.findChildViewById(rootView, id);
      if (layMediaControllerTop == null) {
        break missingId;
      }

      // Bound to the field button; the id name image_back, not the field name, is what the layout
      // must declare.
      id = R.id.image_back;
      ImageView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.tv_controller_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.iv_music_mute;
      ImageView ivMusicMute = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicMute == null) {
        break missingId;
      }

      id = R.id.iv_haptic_mute;
      ImageView ivHapticMute = ViewBindings.findChildViewById(rootView, id);
      if (ivHapticMute == null) {
        break missingId;
      }

      // ivExit comes from toolbar_exit and title from tv_controller_title; field and id names
      // differ, so search by id when editing the layout.
      id = R.id.toolbar_exit;
      ImageView ivExit = ViewBindings.findChildViewById(rootView, id);
      if (ivExit == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.lay_media_controller_bottom;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.iv_bottom_play;
      ImageView ivBottomPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomPlay == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.current_time;
      TextView currentTime = ViewBindings.findChildViewById(rootView, id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.total_time;
      TextView totalTime = ViewBindings.findChildViewById(rootView, id);
      if (totalTime == null) {
        break missingId;
      }

      // speedText comes from tv_speed, and ivScreen below from iv_screen.
      id = R.id.tv_speed;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.iv_screen;
      ImageView ivScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivScreen == null) {
        break missingId;
      }

      id = R.id.layout_speed;
      FrameLayout speedPanel = ViewBindings.findChildViewById(rootView, id);
      if (speedPanel == null) {
        break missingId;
      }

      id = R.id.recycler_speed;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The cast runs only after all seventeen lookups succeed; a root that is not a FrameLayout
      // throws ClassCastException here instead of the missing-view exception.
      return new MediaController2Binding((FrameLayout) rootView, controllerLayout,
          layMediaControllerTop, button, title, ivMusicMute, ivHapticMute, ivExit, play,
          bottomLayout, ivBottomPlay, seekBar, currentTime, totalTime, speedText, ivScreen,
          speedPanel, recycler);
    }
    // If layout_speed is missing, fifteen lookups succeed and the sixteenth breaks. The message
    // names package:id/layout_speed, and recycler_speed is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
