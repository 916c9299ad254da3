package com.mitaza.app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.mitaza.app.widget.pattern.IntensityRuler;
import com.mitaza.app.widget.pattern.PatternView2;
import com.mitaza.app.widget.pattern.TimeRuler;
import com.mitaza.app.widget.pattern.TrackView;

/**
 * Holds the pattern screen's rulers, pattern view and track view, all from the app's pattern
 * widget package. The root is a CoordinatorLayout, which callers casting getRoot must expect.
 */
public final class FragmentPatternBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final IntensityRuler intensityRuler;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final PatternView2 patternView;

  @NonNull
  public final TimeRuler timeRuler;

  @NonNull
  public final TrackView trackView;

  /**
   * Each argument is stored unchanged in the final field of the same name.
   */
  public FragmentPatternBinding(@NonNull CoordinatorLayout rootView,
      @NonNull IntensityRuler intensityRuler, @NonNull LinearLayout container,
      @NonNull PatternView2 patternView, @NonNull TimeRuler timeRuler,
      @NonNull TrackView trackView) {
    this.rootView = rootView;
    this.intensityRuler = intensityRuler;
    this.container = container;
    this.patternView = patternView;
    this.timeRuler = timeRuler;
    this.trackView = trackView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
