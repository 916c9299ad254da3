package com.mitaza.app.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.mitaza.app.widget.SwitchScreenControllerView;

/**
 * Holds the effect-history screen's views. divider is typed as a plain View, so only View methods
 * are available on it without a cast. The root is a LinearLayout, separate from the two
 * LinearLayout fields.
 */
public final class FragmentPreviewEffectHistoryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View divider;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final SwitchScreenControllerView switchScreenController;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  /**
   * Arguments are matched by position. There are three ImageViews, three TextViews, two
   * LinearLayouts, and a root that is also a LinearLayout. Swapping any two of the same type
   * compiles silently and binds the wrong view.
   */
  public FragmentPreviewEffectHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView firstImage, @NonNull ImageView secondImage,
      @NonNull ImageView thirdImage, @NonNull LinearLayout firstLayout,
      @NonNull LinearLayout secondLayout, @NonNull ConstraintLayout constraintLayout,
      @NonNull RecyclerView recyclerView, @NonNull View divider, @NonNull SurfaceView surfaceView,
      @NonNull SwitchScreenControllerView switchScreenController, @NonNull MaterialToolbar toolbar,
      @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.constraintLayout = constraintLayout;
    this.recyclerView = recyclerView;
    this.divider = divider;
    this.surfaceView = surfaceView;
    this.switchScreenController = switchScreenController;
    this.toolbar = toolbar;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
