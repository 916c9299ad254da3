package com.mitaza.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of an alert dialog layout. Every field is final and assigned once in the
 * constructor.
 */
public final class DialogAlertMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView titleText;

  public DialogAlertMainBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull LinearLayout buttonBar, @NonNull TextView messageText,
      @NonNull Button negativeButton, @NonNull Button positiveButton,
      @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
    this.buttonBar = buttonBar;
    this.messageText = messageText;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }
}
