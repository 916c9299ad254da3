/*
 * Holds a seek bar, a valueText label and confirm and cancel buttons under a LinearLayout root. It
 * has no inflate or bind, so callers must locate the four views themselves and pass them in.
 * confirmButton comes before cancelButton and both are Buttons, so swapping them compiles
 * silently.
 */
package com.mitaza.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;

public final class FragmentIntensitySettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final TextView valueText;

  public FragmentIntensitySettingBinding(@NonNull LinearLayout rootView,
      @NonNull Button confirmButton, @NonNull Button cancelButton,
      @NonNull AppCompatSeekBar seekBar, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
    this.seekBar = seekBar;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
