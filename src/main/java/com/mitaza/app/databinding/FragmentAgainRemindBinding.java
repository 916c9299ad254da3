package com.mitaza.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * Holds the views of a reminder layout with a checkbox and two buttons. All fields are final.
 */
public final class FragmentAgainRemindBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final MaterialCheckBox remindCheckBox;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextView messageText;

  /**
   * The two Button parameters share a type, so passing them in swapped order compiles and binds
   * the wrong button.
   */
  public FragmentAgainRemindBinding(@NonNull LinearLayout rootLayout,
      @NonNull MaterialCheckBox remindCheckBox, @NonNull Button cancelButton,
      @NonNull Button confirmButton, @NonNull TextView messageText) {
    this.rootLayout = rootLayout;
    this.remindCheckBox = remindCheckBox;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }
}
