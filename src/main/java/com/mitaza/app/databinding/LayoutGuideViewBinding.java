/*
 * Wraps the inflated layout_guide_view layout, keeping its FrameLayout root as layoutGuide.
 * inflate hands the tree to bind. bind finds three ImageViews in order and builds the binding only
 * when all exist; otherwise it throws with the name of the first missing id.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitaza.app.R;

/**
 * Holds the guide overlay's views (layout layout_guide_view): the page picture and the previous and
 * next buttons.
 */
public final class LayoutGuideViewBinding implements ViewBinding {
  /**
   * Holds the root itself rather than a looked-up child; getRoot returns this field.
   */
  @NonNull
  public final FrameLayout layoutGuide;

  @NonNull
  public final ImageView ivGuide;

  @NonNull
  public final ImageView ivPrev;

  @NonNull
  public final ImageView ivNext;

  /**
   * Private, so instances come only from bind.
   */
  private LayoutGuideViewBinding(@NonNull FrameLayout layoutGuide, @NonNull ImageView ivGuide,
      @NonNull ImageView ivPrev, @NonNull ImageView ivNext) {
    this.layoutGuide = layoutGuide;
    this.ivGuide = ivGuide;
    this.ivPrev = ivPrev;
    this.ivNext = ivNext;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return layoutGuide;
  }

  @NonNull
  public static LayoutGuideViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; addView attaches the root afterwards only when asked, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_guide_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGuideViewBinding bind(@NonNull View rootView) {
    // id is set to the first lookup's id before the block, and then reassigned before each later
    // lookup, so every path to the throw has it holding the failed id.
    int id = R.id.iv_guide;
    missingId: {
      ImageView ivGuide = ViewBindings.findChildViewById(rootView, id);
      if (ivGuide == null) break missingId;
      id = R.id.iv_prev;
      ImageView ivPrev = ViewBindings.findChildViewById(rootView, id);
      if (ivPrev == null) break missingId;
      id = R.id.iv_next;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) break missingId;
      // Reached only after all three lookups succeed; a root that is not a FrameLayout throws
      // ClassCastException here.
      return new LayoutGuideViewBinding((FrameLayout) rootView, ivGuide, ivPrev, ivNext);
    }
    // If iv_next is missing, ivGuide and ivPrev are found, the third lookup breaks, and the
    // message ends with package:id/iv_next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
