/*
 * Holds the forgot-password layout's thirteen child views under a LinearLayout root, among them
 * four TextInputEditText inputs and four TextInputLayout views. inflate builds the layout
 * detached, adds it to the parent only when asked, and passes the root to bind. bind finds each
 * child by id in the same order the constructor takes them. It either builds the holder or throws,
 * naming the first id that has no view. The holder does not change once built, and getRoot returns
 * the root typed as View.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mitaza.app.R;

public final class FragmentForgotPasswordBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextInputEditText editInputAgainConfirmPassword;

  @NonNull
  public final TextInputEditText editInputEmail;

  @NonNull
  public final TextInputEditText editInputEmailVerityCode;

  @NonNull
  public final TextInputEditText editInputPassConfirm;

  @NonNull
  public final TextInputLayout confirmPasswordLayout;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextView resendText;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextInputLayout verifyCodeLayout;

  /**
   * Arguments follow alphabetical field-name order, not the declaration order of the fields above.
   * The four TextInputEditText, four TextInputLayout and two TextView arguments each share a type,
   * so a swapped pair compiles and binds the wrong view.
   */
  public FragmentForgotPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout confirmPasswordLayout, @NonNull TextView descriptionText,
      @NonNull TextInputEditText editInputAgainConfirmPassword,
      @NonNull TextInputEditText editInputEmail,
      @NonNull TextInputEditText editInputEmailVerityCode,
      @NonNull TextInputEditText editInputPassConfirm, @NonNull TextInputLayout emailLayout,
      @NonNull TextInputLayout passwordLayout, @NonNull TextView resendText,
      @NonNull ImageView statusImage, @NonNull Button submitButton,
      @NonNull MaterialToolbar toolbar, @NonNull TextInputLayout verifyCodeLayout) {
    this.rootView = rootView;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.descriptionText = descriptionText;
    this.editInputAgainConfirmPassword = editInputAgainConfirmPassword;
    this.editInputEmail = editInputEmail;
    this.editInputEmailVerityCode = editInputEmailVerityCode;
    this.editInputPassConfirm = editInputPassConfirm;
    this.emailLayout = emailLayout;
    this.passwordLayout = passwordLayout;
    this.resendText = resendText;
    this.statusImage = statusImage;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
    this.verifyCodeLayout = verifyCodeLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attachment, if any, happens on the next line.
    View root = inflater.inflate(R.layout.fragment_forgot_password, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgotPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Example: if email_layout and toolbar are both absent, the email_layout check runs first and
    // breaks with its id, so the message names only email_layout.
    missingId: {
      id = R.id.confirm_password_layout;
      // findChildViewById has a generic return type, so the assignment casts the result; a view of
      // another type under an id throws ClassCastException here.
      TextInputLayout confirmPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordLayout == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.edit_input_again_confirm_password;
      TextInputEditText editInputAgainConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (editInputAgainConfirmPassword == null) {
        break missingId;
      }

      id = R.id.edit_input_email;
      TextInputEditText editInputEmail = ViewBindings.findChildViewById(rootView, id);
      if (editInputEmail == null) {
        break missingId;
      }

      id = R.id.edit_input_email_verity_code;
      TextInputEditText editInputEmailVerityCode = ViewBindings.findChildViewById(rootView, id);
      if (editInputEmailVerityCode == null) {
        break missingId;
      }

      id = R.id.edit_input_pass_confirm;
      TextInputEditText editInputPassConfirm = ViewBindings.findChildViewById(rootView, id);
      if (editInputPassConfirm == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.password_layout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.resend_text;
      TextView resendText = ViewBindings.findChildViewById(rootView, id);
      if (resendText == null) {
        break missingId;
      }

      id = R.id.status_image;
      ImageView statusImage = ViewBindings.findChildViewById(rootView, id);
      if (statusImage == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.verify_code_layout;
      TextInputLayout verifyCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentForgotPasswordBinding((LinearLayout) rootView, confirmPasswordLayout,
          descriptionText, editInputAgainConfirmPassword, editInputEmail,
          editInputEmailVerityCode, editInputPassConfirm, emailLayout, passwordLayout,
          resendText, statusImage, submitButton, toolbar, verifyCodeLayout);
    }
    // Reached only through a break, with id holding the failed lookup's id; getResourceName gives
    // its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
