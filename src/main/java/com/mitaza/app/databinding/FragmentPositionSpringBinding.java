package com.mitaza.app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mitaza.app.widget.spring.TranslateSpringView;

/**
 * Holds an ImageView and three TranslateSpringView instances under a ConstraintLayout root.
 */
public final class FragmentPositionSpringBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TranslateSpringView firstSpringView;

  @NonNull
  public final TranslateSpringView secondSpringView;

  @NonNull
  public final TranslateSpringView thirdSpringView;

  /**
   * The three TranslateSpringView arguments share a type and are matched by position only.
   * Swapping two of them compiles but binds the wrong view.
   */
  public FragmentPositionSpringBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull TranslateSpringView firstSpringView,
      @NonNull TranslateSpringView secondSpringView,
      @NonNull TranslateSpringView thirdSpringView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.firstSpringView = firstSpringView;
    this.secondSpringView = secondSpringView;
    this.thirdSpringView = thirdSpringView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
