/*
 * Stores six views passed to its constructor and exposes the LinearLayoutCompat root through
 * getRoot. It has no inflate or bind, so every view must be located before the holder is built.
 */
package com.mitaza.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * Holds the share screen's views. The root is a LinearLayoutCompat, which differs from the two
 * plain LinearLayout fields. MitaZaShareDialog builds it by hand from its layout's views.
 */
public final class FragmentShareBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialCheckBox checkboxShareAudio;

  @NonNull
  public final LinearLayout layoutAlternativeOption;

  @NonNull
  public final LinearLayout layoutDefaultOption;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  /**
   * Matched by position: the two LinearLayout and the two Button arguments share types, and
   * btnCancel comes before btnConfirm, so passing the buttons in the other order compiles and
   * swaps them.
   */
  public FragmentShareBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialCheckBox checkboxShareAudio, @NonNull LinearLayout layoutAlternativeOption,
      @NonNull LinearLayout layoutDefaultOption, @NonNull Button btnCancel,
      @NonNull Button btnConfirm) {
    this.rootView = rootView;
    this.checkboxShareAudio = checkboxShareAudio;
    this.layoutAlternativeOption = layoutAlternativeOption;
    this.layoutDefaultOption = layoutDefaultOption;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
