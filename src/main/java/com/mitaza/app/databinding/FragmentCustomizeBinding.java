package com.mitaza.app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds a root, a button container and two text views. getRoot returns the root as passed in.
 */
public final class FragmentCustomizeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  /**
   * titleText and descriptionText share a type, so swapped arguments compile and bind the wrong
   * views.
   */
  public FragmentCustomizeBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull LinearLayout buttonContainer, @NonNull TextView titleText,
      @NonNull TextView descriptionText) {
    this.rootLayout = rootLayout;
    this.buttonContainer = buttonContainer;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }
}
