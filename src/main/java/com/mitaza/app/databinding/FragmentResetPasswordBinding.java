package com.mitaza.app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Holds the reset-password screen's button and three inputs under a CoordinatorLayout root.
 */
public final class FragmentResetPasswordBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputEditText confirmPasswordInput;

  @NonNull
  public final TextInputEditText codeInput;

  /**
   * The three TextInputEditText arguments share a type and are matched only by position, so a
   * misordered call still compiles.
   */
  public FragmentResetPasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button submitButton, @NonNull TextInputEditText passwordInput,
      @NonNull TextInputEditText confirmPasswordInput, @NonNull TextInputEditText codeInput) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.passwordInput = passwordInput;
    this.confirmPasswordInput = confirmPasswordInput;
    this.codeInput = codeInput;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
