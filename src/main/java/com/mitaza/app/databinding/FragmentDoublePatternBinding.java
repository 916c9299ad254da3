package com.mitaza.app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.mitaza.app.widget.pattern.IntensityRuler;
import com.mitaza.app.widget.pattern.PatternView2;
import com.mitaza.app.widget.pattern.TimeRuler;
import com.mitaza.app.widget.pattern.TrackView;

/**
 * Binds a layout with two pattern views, each with its own intensity ruler, sharing one time
 * ruler, track view and play controls.
 */
public final class FragmentDoublePatternBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootLayout;

  @NonNull
  public final IntensityRuler intensityRulerFirst;

  @NonNull
  public final IntensityRuler intensityRulerSecond;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final ConstraintLayout topPanel;

  @NonNull
  public final ConstraintLayout bottomPanel;

  @NonNull
  public final PatternView2 patternViewFirst;

  @NonNull
  public final PatternView2 patternViewSecond;

  @NonNull
  public final TimeRuler timeRuler;

  @NonNull
  public final TrackView trackView;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final ImageButton stopButton;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView totalTimeText;

  /**
   * Fourteen views are passed by position. Two IntensityRulers, two ConstraintLayouts, two
   * PatternView2s, two ImageButtons and two TextViews share types, so swapping any pair still
   * compiles.
   */
  public FragmentDoublePatternBinding(@NonNull CoordinatorLayout rootLayout,
      @NonNull IntensityRuler intensityRulerFirst, @NonNull IntensityRuler intensityRulerSecond,
      @NonNull LinearLayout buttonBar, @NonNull ConstraintLayout topPanel,
      @NonNull ConstraintLayout bottomPanel, @NonNull PatternView2 patternViewFirst,
      @NonNull PatternView2 patternViewSecond, @NonNull TimeRuler timeRuler,
      @NonNull TrackView trackView, @NonNull ImageButton playButton,
      @NonNull ImageButton stopButton, @NonNull TextView timeText,
      @NonNull TextView totalTimeText) {
    // Stored without null checks. @NonNull is only an annotation, so a null here fails only when
    // that field is used.
    this.rootLayout = rootLayout;
    this.intensityRulerFirst = intensityRulerFirst;
    this.intensityRulerSecond = intensityRulerSecond;
    this.buttonBar = buttonBar;
    this.topPanel = topPanel;
    this.bottomPanel = bottomPanel;
    this.patternViewFirst = patternViewFirst;
    this.patternViewSecond = patternViewSecond;
    this.timeRuler = timeRuler;
    this.trackView = trackView;
    this.playButton = playButton;
    this.stopButton = stopButton;
    this.timeText = timeText;
    this.totalTimeText = totalTimeText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }
}
