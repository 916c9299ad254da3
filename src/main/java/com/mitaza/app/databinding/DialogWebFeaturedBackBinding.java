/*
 * Holds the views of a dialog layout: a title, a message, a text input and cancel and confirm
 * buttons under a ConstraintLayout root. Callers read the public fields to fill in text and attach
 * click handlers, and use getRoot to place the whole layout.
 */
package com.mitaza.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

public final class DialogWebFeaturedBackBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextInputEditText inputEditText;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final TextView titleView;

  /**
   * The parameters do not follow the field order: the input field comes second and the title
   * fifth, so callers must pass views in this order.
   */
  public DialogWebFeaturedBackBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText inputEditText, @NonNull Button cancelButton,
      @NonNull Button confirmButton, @NonNull TextView titleView, @NonNull TextView messageView) {
    this.rootView = rootView;
    this.inputEditText = inputEditText;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.titleView = titleView;
    this.messageView = messageView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
