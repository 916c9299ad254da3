/*
 * Binds the spring translation layout, a LinearLayout that holds two images, a SpringView and an
 * icon. inflate builds the view tree from layout_translate_spring and hands its root to bind,
 * which finds the four views by id and passes them to the constructor. bind can also be called on
 * a root inflated elsewhere.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitaza.app.R;

import com.mitaza.app.widget.spring.SpringView;

/**
 * The constructor stores its views without any lookup or null check; inflate and bind look them
 * up.
 */
public final class LayoutTranslateSpringBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final SpringView springView;

  @NonNull
  public final ImageView ivSpringIcon;

  public LayoutTranslateSpringBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView leftImage, @NonNull ImageView rightImage,
      @NonNull SpringView springView, @NonNull ImageView ivSpringIcon) {
    this.rootView = rootView;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.springView = springView;
    this.ivSpringIcon = ivSpringIcon;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached root: with no parent, the inflated root gets no layout params from a
   * parent.
   */
  @NonNull
  public static LayoutTranslateSpringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTranslateSpringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so parent only supplies layout params; addView below
    // does the attaching and throws NullPointerException if attachToParent is true while parent is
    // null.
    View root = inflater.inflate(R.layout.layout_translate_spring, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a failed lookup leaves the root already added to parent.
    return bind(root);
  }

  /**
   * Looks each view up under rootView and names the first missing id in the exception.
   */
  @NonNull
  public static LayoutTranslateSpringBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order left image, right image, spring view, icon, so with both images
    // absent the message names left_image.
    missingId: {
      id = R.id.left_image;
      ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      id = R.id.right_image;
      ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      id = R.id.spring_view;
      SpringView springView = ViewBindings.findChildViewById(rootView, id);
      if (springView == null) {
        break missingId;
      }

      id = R.id.iv_spring_icon;
      ImageView ivSpringIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSpringIcon == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException if the root has another type.
      return new LayoutTranslateSpringBinding((LinearLayout) rootView, leftImage, rightImage,
          springView, ivSpringIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
