package com.mitaza.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.mitaza.app.widget.spring.SpringView;

/**
 * Has no bind method, so the constructor is the only way to build one. The constructor stores its
 * views without any lookup or null check.
 */
public final class LayoutTranslateSpringBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final SpringView springView;

  public LayoutTranslateSpringBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView leftImage, @NonNull ImageView rightImage,
      @NonNull SpringView springView) {
    this.rootView = rootView;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.springView = springView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
