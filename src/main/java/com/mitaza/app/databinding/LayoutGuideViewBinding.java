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
 * Holds the first-use guide: the page image, its previous and next buttons and the layer that
 * covers the editor.
 */
public final class LayoutGuideViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout layoutGuide;

  @NonNull
  public final ImageView ivGuide;

  @NonNull
  public final ImageView ivPrev;

  @NonNull
  public final ImageView ivNext;

  public LayoutGuideViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout layoutGuide,
      @NonNull ImageView ivGuide,
      @NonNull ImageView ivPrev,
      @NonNull ImageView ivNext) {
    this.rootView = rootView;
    this.layoutGuide = layoutGuide;
    this.ivGuide = ivGuide;
    this.ivPrev = ivPrev;
    this.ivNext = ivNext;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGuideViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGuideViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_guide_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks each view up under rootView and names the first missing id in the exception.
   */
  @NonNull
  public static LayoutGuideViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_guide;
      FrameLayout layoutGuide = ViewBindings.findChildViewById(rootView, id);
      if (layoutGuide == null) {
        break missingId;
      }

      id = R.id.image_guide;
      ImageView ivGuide = ViewBindings.findChildViewById(rootView, id);
      if (ivGuide == null) {
        break missingId;
      }

      id = R.id.image_guide_left;
      ImageView ivPrev = ViewBindings.findChildViewById(rootView, id);
      if (ivPrev == null) {
        break missingId;
      }

      id = R.id.image_guide_right;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      return new LayoutGuideViewBinding((FrameLayout) rootView, layoutGuide, ivGuide, ivPrev, ivNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
