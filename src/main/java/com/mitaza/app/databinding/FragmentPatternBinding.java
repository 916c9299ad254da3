/*
 * Holds the pattern layout's five child views under a CoordinatorLayout root: an IntensityRuler, a
 * LinearLayout container, a PatternView2, a TimeRuler and a TrackView. inflate builds the layout
 * detached, adds it to the parent only when asked, and passes the root to bind. bind finds each
 * child by id and throws, naming the first missing one. The constructor copies three of its
 * arguments into alias fields, so each alias and its source refer to the same object.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitaza.app.R;

import com.mitaza.app.widget.pattern.IntensityRuler;
import com.mitaza.app.widget.pattern.PatternView2;
import com.mitaza.app.widget.pattern.TimeRuler;
import com.mitaza.app.widget.pattern.TrackView;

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
   * The root again, under the name the click dispatchers read it by.
   */
  @NonNull
  public final CoordinatorLayout rootLayout;

  /**
   * The same views under the names PatternFragment reads them by: coordinatorLayout is the root,
   * layPermissionHint the permission hint container, pattern the pattern view.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout layPermissionHint;

  @NonNull
  public final PatternView2 pattern;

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
    // These are copies, not lookups: rootLayout == coordinatorLayout == rootView, and the same
    // holds for layPermissionHint and container, and for pattern and patternView.
    this.rootLayout = rootView;
    this.coordinatorLayout = rootView;
    this.layPermissionHint = container;
    this.pattern = patternView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPatternBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root element's layout_* attributes are not turned into layout
    // params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attachment happens below if requested and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_pattern, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up under rootView, which must be the layout's CoordinatorLayout; the first
   * missing id is named in the exception.
   */
  @NonNull
  public static FragmentPatternBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a null result breaks with id still naming that view.
    // Example: if pattern and track are both missing, pattern is checked first and is the one
    // reported.
    missingId: {
      id = R.id.intensity_ruler;
      IntensityRuler intensityRuler = ViewBindings.findChildViewById(rootView, id);
      if (intensityRuler == null) {
        break missingId;
      }

      id = R.id.lay_permission_hint;
      // container is found under the lay_permission_hint id; patternView and trackView below are
      // likewise found under the ids pattern and track.
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.pattern;
      PatternView2 patternView = ViewBindings.findChildViewById(rootView, id);
      if (patternView == null) {
        break missingId;
      }

      id = R.id.time_ruler;
      TimeRuler timeRuler = ViewBindings.findChildViewById(rootView, id);
      if (timeRuler == null) {
        break missingId;
      }

      id = R.id.track;
      TrackView trackView = ViewBindings.findChildViewById(rootView, id);
      if (trackView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a CoordinatorLayout.
      return new FragmentPatternBinding((CoordinatorLayout) rootView, intensityRuler, container,
          patternView, timeRuler, trackView);
    }
    // id holds the failed lookup; getResourceName turns it into package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
