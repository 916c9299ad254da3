/*
 * Inflates the fragment_curve layout and stores six of its children: a ConstraintLayout container,
 * a CurveView2, a ViewPager2, a FrameLayout, a TabLayout and a TextView. It has only a
 * one-argument inflate with no parent, and no separate bind. The method checks nine ids in order.
 * background_hint, tip_text and title must exist but are not kept, and a missing view among any of
 * the nine is reported by the first id that fails.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.mitaza.app.R;
import com.mitaza.app.widget.pattern.CurveView2;

public final class FragmentCurveBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CurveView2 curveView;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView titleText;

  public FragmentCurveBinding(@NonNull LinearLayout rootLayout,
      @NonNull ConstraintLayout container, @NonNull CurveView2 curveView,
      @NonNull ViewPager2 viewPager, @NonNull FrameLayout fragmentContainer,
      @NonNull TabLayout tabLayout, @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
    this.container = container;
    this.curveView = curveView;
    this.viewPager = viewPager;
    this.fragmentContainer = fragmentContainer;
    this.tabLayout = tabLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentCurveBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes produce no LayoutParams, so whoever adds
    // getRoot to a parent must supply them.
    View root = inflater.inflate(R.layout.fragment_curve, null, false);
    int id;
    missingId: {
      // Looked up only so that it is required; the result is not stored in the binding.
      id = R.id.background_hint;
      FrameLayout backgroundHint = ViewBindings.findChildViewById(root, id);
      if (backgroundHint == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(root, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.curve_view;
      CurveView2 curveView = ViewBindings.findChildViewById(root, id);
      if (curveView == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      // The ViewPager2 is the view with id fragment_container, while fragmentContainer comes from
      // fragment_container2.
      ViewPager2 viewPager = ViewBindings.findChildViewById(root, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.fragment_container2;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(root, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(root, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tip_text;
      // tip_text and title are checked for presence only; neither is stored.
      if (ViewBindings.findChildViewById(root, id) == null) {
        break missingId;
      }

      id = R.id.title;
      if (ViewBindings.findChildViewById(root, id) == null) {
        break missingId;
      }

      id = R.id.title_double_track_tag;
      // titleText is the view with id title_double_track_tag, not the one with id title checked
      // just above.
      TextView titleText = ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise the cast throws.
      return new FragmentCurveBinding((LinearLayout) root, container, curveView, viewPager,
          fragmentContainer, tabLayout, titleText);
    }
    // id still holds the lookup that failed, so the message names that view.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
