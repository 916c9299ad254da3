package com.mitaza.app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.mitaza.app.widget.LongPicView;

/**
 * Holds a root layout and one LongPicView. getRoot returns the root instance as given.
 */
public final class FragmentEffectFormatBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LongPicView longPicView;

  public FragmentEffectFormatBinding(@NonNull RelativeLayout rootLayout,
      @NonNull LongPicView longPicView) {
    this.rootLayout = rootLayout;
    this.longPicView = longPicView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }
}
