/*
 * Holds an ImageView and three TranslateSpringView children under a ConstraintLayout root. inflate
 * builds the layout detached, adds it to the parent only when asked, and passes the root to bind.
 * bind finds each child by id and throws, naming the first missing one. The constructor copies
 * imageView into the ivVolume alias.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitaza.app.R;

import com.mitaza.app.widget.spring.TranslateSpringView;

public final class FragmentPositionSpringBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TranslateSpringView springViewOne;

  @NonNull
  public final TranslateSpringView springViewTwo;

  @NonNull
  public final TranslateSpringView springViewThree;

  /**
   * The mute button again, under the name the click dispatcher reads it by.
   */
  @NonNull
  public final ImageView ivVolume;

  /**
   * The three TranslateSpringView arguments share a type and are matched by position, so swapping
   * two compiles and binds the wrong view.
   */
  public FragmentPositionSpringBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull TranslateSpringView springViewOne,
      @NonNull TranslateSpringView springViewTwo,
      @NonNull TranslateSpringView springViewThree) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.springViewOne = springViewOne;
    this.springViewTwo = springViewTwo;
    this.springViewThree = springViewThree;
    // ivVolume == imageView by reference, so changes through either name reach the same view.
    this.ivVolume = imageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPositionSpringBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root element's layout_* attributes are not turned into layout
    // params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPositionSpringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws NullPointerException at the addView below.
    View root = inflater.inflate(R.layout.fragment_position_spring, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks each view up under rootView and names the first missing id in the exception.
   */
  @NonNull
  public static FragmentPositionSpringBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // imageView is found under the iv_volume id; the field name and the id differ.
      id = R.id.iv_volume;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.spring_view_one;
      TranslateSpringView springViewOne = ViewBindings.findChildViewById(rootView, id);
      if (springViewOne == null) {
        break missingId;
      }

      id = R.id.spring_view_two;
      TranslateSpringView springViewTwo = ViewBindings.findChildViewById(rootView, id);
      if (springViewTwo == null) {
        break missingId;
      }

      id = R.id.spring_view_three;
      TranslateSpringView springViewThree = ViewBindings.findChildViewById(rootView, id);
      if (springViewThree == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentPositionSpringBinding((ConstraintLayout) rootView, imageView, springViewOne,
          springViewTwo, springViewThree);
    }
    // getResourceName turns the failed id into its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
