package com.mitaza.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Holds the feedback screen's views as final fields, so callers use them directly instead of
 * looking them up by ID. Every field is set once, in the constructor.
 */
public final class FragmentFeedbackBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextInputEditText contentInput;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextInputEditText contactInput;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView countText;

  /**
   * Arguments are matched by position, and the two TextInputEditText and two TextView arguments
   * share a type. Swapping a pair still compiles but binds the wrong view.
   */
  public FragmentFeedbackBinding(@NonNull ConstraintLayout rootView, @NonNull Button submitButton,
      @NonNull TextInputEditText contentInput, @NonNull TextView titleText,
      @NonNull TextInputEditText contactInput, @NonNull MaterialToolbar toolbar,
      @NonNull TextView hintText, @NonNull TextView countText) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.contentInput = contentInput;
    this.titleText = titleText;
    this.contactInput = contactInput;
    this.toolbar = toolbar;
    this.hintText = hintText;
    this.countText = countText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
