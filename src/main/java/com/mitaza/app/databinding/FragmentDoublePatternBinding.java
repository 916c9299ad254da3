/*
 * Binds the fragment_double_pattern layout. Its CoordinatorLayout root holds two intensity rulers,
 * two pattern views, a time ruler, a track view, two track panels, two image buttons, two texts, a
 * button bar, a permission hint and one plain View. Both inflate overloads end in bind, which
 * looks up fifteen ids in a fixed order and throws naming the first missing one, or passes the
 * views by position to the constructor. The constructor also stores the two pattern views a second
 * time under pattern and patternTwo, so each of those pairs of fields holds one object.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitaza.app.R;

import com.mitaza.app.widget.pattern.IntensityRuler;
import com.mitaza.app.widget.pattern.PatternView2;
import com.mitaza.app.widget.pattern.TimeRuler;
import com.mitaza.app.widget.pattern.TrackView;

public final class FragmentDoublePatternBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootLayout;

  /**
   * Found by id intensity_ruler_one; intensityRulerSecond comes from intensity_ruler_two.
   */
  @NonNull
  public final IntensityRuler intensityRulerFirst;

  @NonNull
  public final IntensityRuler intensityRulerSecond;

  /**
   * Found by id layout_buttons.
   */
  @NonNull
  public final LinearLayout buttonBar;

  /**
   * Found by id lay_track_tag; bottomPanel comes from lay_track_tag_two.
   */
  @NonNull
  public final ConstraintLayout topPanel;

  @NonNull
  public final ConstraintLayout bottomPanel;

  /**
   * Found by id pattern; patternViewSecond comes from patternTwo.
   */
  @NonNull
  public final PatternView2 patternViewFirst;

  @NonNull
  public final PatternView2 patternViewSecond;

  /**
   * Found by id time_ruler; trackView comes from track.
   */
  @NonNull
  public final TimeRuler timeRuler;

  @NonNull
  public final TrackView trackView;

  /**
   * Found by id tv_track_tag_switch; stopButton comes from tv_track_tag_switch_two.
   */
  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final ImageButton stopButton;

  /**
   * Found by id tv_track_tag_text_two, while totalTimeText comes from tv_track_tag_text. The
   * suffixes here run the opposite way to the two buttons'.
   */
  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView totalTimeText;

  /**
   * Found by id lay_permission_hint.
   */
  @NonNull
  public final LinearLayout layPermissionHint;

  /**
   * The audio chip of the top bar, which stays selected while the audio popup is open.
   */
  @NonNull
  public final View htButton;

  /**
   * The two pattern views again, under the names the editor reads them by.
   */
  @NonNull
  public final PatternView2 pattern;

  @NonNull
  public final PatternView2 patternTwo;

  /**
   * Sixteen views are passed by position. Two IntensityRulers, two ConstraintLayouts, two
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
      @NonNull TextView totalTimeText, @NonNull LinearLayout layPermissionHint,
      @NonNull View htButton) {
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
    this.layPermissionHint = layPermissionHint;
    this.htButton = htButton;
    // These are the same references as patternViewFirst and patternViewSecond, so a change made
    // through either name reaches the same view.
    this.pattern = patternViewFirst;
    this.patternTwo = patternViewSecond;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentDoublePatternBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with a null parent and no attaching, so the root gets no LayoutParams from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDoublePatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root that parent's LayoutParams, while
    // bind still receives the root itself.
    View root = inflater.inflate(R.layout.fragment_double_pattern, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up under rootView, which must be the layout's CoordinatorLayout; the first
   * missing id is named in the exception.
   */
  @NonNull
  public static FragmentDoublePatternBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out to the throw below, and id keeps the id that was not found.
    missingId: {
      id = R.id.intensity_ruler_one;
      IntensityRuler intensityRulerFirst = ViewBindings.findChildViewById(rootView, id);
      if (intensityRulerFirst == null) {
        break missingId;
      }

      id = R.id.intensity_ruler_two;
      IntensityRuler intensityRulerSecond = ViewBindings.findChildViewById(rootView, id);
      if (intensityRulerSecond == null) {
        break missingId;
      }

      id = R.id.layout_buttons;
      LinearLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = R.id.lay_track_tag;
      ConstraintLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = R.id.lay_track_tag_two;
      ConstraintLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      // This is the first of the two PatternView2 lookups; their order sets which one becomes
      // patternViewFirst and therefore pattern.
      id = R.id.pattern;
      PatternView2 patternViewFirst = ViewBindings.findChildViewById(rootView, id);
      if (patternViewFirst == null) {
        break missingId;
      }

      id = R.id.patternTwo;
      PatternView2 patternViewSecond = ViewBindings.findChildViewById(rootView, id);
      if (patternViewSecond == null) {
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

      id = R.id.tv_track_tag_switch;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.tv_track_tag_switch_two;
      ImageButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.tv_track_tag_text_two;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.tv_track_tag_text;
      TextView totalTimeText = ViewBindings.findChildViewById(rootView, id);
      if (totalTimeText == null) {
        break missingId;
      }

      id = R.id.lay_permission_hint;
      LinearLayout layPermissionHint = ViewBindings.findChildViewById(rootView, id);
      if (layPermissionHint == null) {
        break missingId;
      }

      // The view with id list_container is held as a plain View, so any view type with that id
      // passes the lookup.
      id = R.id.list_container;
      View htButton = ViewBindings.findChildViewById(rootView, id);
      if (htButton == null) {
        break missingId;
      }

      // The sixteen views go to the constructor in its parameter order; rootView must be a
      // CoordinatorLayout, otherwise the cast throws.
      return new FragmentDoublePatternBinding((CoordinatorLayout) rootView, intensityRulerFirst,
          intensityRulerSecond, buttonBar, topPanel, bottomPanel, patternViewFirst,
          patternViewSecond, timeRuler, trackView, playButton, stopButton, timeText, totalTimeText,
          layPermissionHint, htButton);
    }
    // getResourceName gives the full package:type/entry name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
