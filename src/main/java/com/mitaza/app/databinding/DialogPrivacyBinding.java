/*
 * Holds the privacy dialog's views: a ConstraintLayout root, agree and exit buttons, and title,
 * content and link texts. There is no inflate or bind, so the caller finds each view and passes it
 * to the constructor; getRoot returns the root given there.
 */
package com.mitaza.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogPrivacyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final Button agreeButton;

  @NonNull
  public final Button exitButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView linkText;

  public DialogPrivacyBinding(@NonNull ConstraintLayout rootLayout, @NonNull Button agreeButton,
      @NonNull Button exitButton, @NonNull TextView title, @NonNull TextView contentText,
      @NonNull TextView linkText) {
    this.rootLayout = rootLayout;
    this.agreeButton = agreeButton;
    this.exitButton = exitButton;
    this.title = title;
    this.contentText = contentText;
    this.linkText = linkText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }
}
