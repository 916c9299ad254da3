package com.mitaza.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the forgot-password screen's views. Each of the four inputs has its own TextInputEditText
 * field and a separate TextInputLayout field, so renaming or dropping one input touches two
 * fields.
 */
public final class FragmentForgotPasswordBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputEditText codeInput;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputEditText confirmPasswordInput;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputLayout codeLayout;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputLayout confirmPasswordLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView hintText;

  /**
   * Arguments are matched by position. The four TextInputEditText, four TextInputLayout and two
   * TextView arguments each share a type, so swapping two of the same type compiles silently and
   * binds the wrong view.
   */
  public FragmentForgotPasswordBinding(@NonNull LinearLayout rootView, @NonNull Button submitButton,
      @NonNull TextInputEditText emailInput, @NonNull TextInputEditText codeInput,
      @NonNull TextInputEditText passwordInput, @NonNull TextInputEditText confirmPasswordInput,
      @NonNull ImageView backImage, @NonNull TextInputLayout emailLayout,
      @NonNull TextInputLayout codeLayout, @NonNull TextInputLayout passwordLayout,
      @NonNull TextInputLayout confirmPasswordLayout, @NonNull TextView titleText,
      @NonNull MaterialToolbar toolbar, @NonNull TextView hintText) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.emailInput = emailInput;
    this.codeInput = codeInput;
    this.passwordInput = passwordInput;
    this.confirmPasswordInput = confirmPasswordInput;
    this.backImage = backImage;
    this.emailLayout = emailLayout;
    this.codeLayout = codeLayout;
    this.passwordLayout = passwordLayout;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
