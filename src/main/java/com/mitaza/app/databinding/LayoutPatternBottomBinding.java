/*
 * Binds the pattern screen's bottom layout: bind walks a CoordinatorLayout root, finds twenty
 * child views by id in a fixed order, and throws on the first one that is absent. Ten of the found
 * views go to the constructor, which stores each under two field names, so a generic name and its
 * alias point at the same object. The other ten are only checked for presence. There is no inflate
 * method, so the caller inflates the layout and passes its root to bind. Every field is final and
 * set once, so the binding holds the views present at bind time.
 */
package com.mitaza.app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitaza.app.R;

public final class LayoutPatternBottomBinding implements ViewBinding {
  /**
   * Typed as View but holds a CoordinatorLayout, since the constructor accepts only that type.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ConstraintLayout firstLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ConstraintLayout secondLayout;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ConstraintLayout thirdLayout;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView actionText;

  /**
   * The same views under the names PatternFragment reads them by, in field order.
   */
  @NonNull
  public final ConstraintLayout layNewPatternHint;

  /**
   * Both names share one declaration: tvPatternDuration is titleText, and subtitle2Text is
   * subtitleText, the view found under subtitle2_text.
   */
  @NonNull
  public final TextView tvPatternDuration, subtitle2Text;

  @NonNull
  public final ConstraintLayout laySelectedEvent;

  @NonNull
  public final TextView tvEventType;

  @NonNull
  public final FragmentContainerView fragment1;

  @NonNull
  public final ConstraintLayout layPatternSummary;

  /**
   * The caption, footer and action views, in that order, as assigned at the end of the
   * constructor.
   */
  @NonNull
  public final TextView tvPatternModified, tvPatternName, tvEventCount;

  public LayoutPatternBottomBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout firstLayout, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull ConstraintLayout secondLayout,
      @NonNull TextView valueText, @NonNull FragmentContainerView fragmentContainer,
      @NonNull ConstraintLayout thirdLayout, @NonNull TextView captionText,
      @NonNull TextView footerText, @NonNull TextView actionText) {
    this.rootView = rootView;
    this.firstLayout = firstLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.secondLayout = secondLayout;
    this.valueText = valueText;
    this.fragmentContainer = fragmentContainer;
    this.thirdLayout = thirdLayout;
    this.captionText = captionText;
    this.footerText = footerText;
    this.actionText = actionText;
    // Alias fields reuse the parameters instead of finding views again, so each pair, for example
    // firstLayout and layNewPatternHint, is the same object.
    this.layNewPatternHint = firstLayout;
    this.tvPatternDuration = titleText;
    this.subtitle2Text = subtitleText;
    this.laySelectedEvent = secondLayout;
    this.tvEventType = valueText;
    this.fragment1 = fragmentContainer;
    this.layPatternSummary = thirdLayout;
    this.tvPatternModified = captionText;
    this.tvPatternName = footerText;
    this.tvEventCount = actionText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Requires a CoordinatorLayout root that holds every listed id; otherwise it throws instead of
   * returning a partial binding.
   */
  @NonNull
  public static LayoutPatternBottomBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.first_layout;
      // findChildViewById searches below rootView and returns null when the id is absent, which
      // triggers the labelled break.
      ConstraintLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // subtitle1_text must exist but is not kept; the subtitle view that is kept is the one found
      // next, under subtitle2_text.
      id = R.id.subtitle1_text;
      TextView subtitle1Text = ViewBindings.findChildViewById(rootView, id);
      if (subtitle1Text == null) {
        break missingId;
      }

      id = R.id.subtitle2_text;
      TextView subtitle2Text = ViewBindings.findChildViewById(rootView, id);
      if (subtitle2Text == null) {
        break missingId;
      }

      id = R.id.second_layout;
      ConstraintLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The guideline id is read from the Material library's R class, and the Guideline found is
      // only checked for presence.
      id = com.google.android.material.R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.fragment1;
      FragmentContainerView fragment1 = ViewBindings.findChildViewById(rootView, id);
      if (fragment1 == null) {
        break missingId;
      }

      // fragment2 to fragment4 must exist for bind to succeed but are not stored, so removing them
      // from the layout makes bind throw.
      id = R.id.fragment2;
      FragmentContainerView fragment2 = ViewBindings.findChildViewById(rootView, id);
      if (fragment2 == null) {
        break missingId;
      }

      id = R.id.fragment3;
      FragmentContainerView fragment3 = ViewBindings.findChildViewById(rootView, id);
      if (fragment3 == null) {
        break missingId;
      }

      id = R.id.fragment4;
      FragmentContainerView fragment4 = ViewBindings.findChildViewById(rootView, id);
      if (fragment4 == null) {
        break missingId;
      }

      id = R.id.third_layout;
      ConstraintLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = R.id.caption_text;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // caption1, footer1, action1, guide1 and guide2 follow the same pattern: any missing one
      // aborts bind, and none is kept.
      id = R.id.caption1_text;
      TextView caption1Text = ViewBindings.findChildViewById(rootView, id);
      if (caption1Text == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.footer1_text;
      TextView footer1Text = ViewBindings.findChildViewById(rootView, id);
      if (footer1Text == null) {
        break missingId;
      }

      id = R.id.action_text;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.action1_text;
      TextView action1Text = ViewBindings.findChildViewById(rootView, id);
      if (action1Text == null) {
        break missingId;
      }

      id = R.id.guide1_text;
      TextView guide1Text = ViewBindings.findChildViewById(rootView, id);
      if (guide1Text == null) {
        break missingId;
      }

      id = R.id.guide2_text;
      TextView guide2Text = ViewBindings.findChildViewById(rootView, id);
      if (guide2Text == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CoordinatorLayout, even after
      // every child lookup has succeeded.
      return new LayoutPatternBottomBinding((CoordinatorLayout) rootView, firstLayout, titleText,
          subtitle2Text, secondLayout, valueText, fragment1, thirdLayout, captionText, footerText,
          actionText);
    }
    // Reached only through a break; getResourceName turns the int id into its package:type/entry
    // form, for example naming title_text when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
