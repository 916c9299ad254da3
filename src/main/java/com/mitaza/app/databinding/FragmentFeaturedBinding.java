/*
 * Holds the views of a featured screen: a title, a CardView holding a ViewPager2 banner pager, a
 * cover image, left and right arrow images and a BannerIndicatorView. The constructor only stores
 * the references it is given, and getRoot returns the ConstraintLayout root for the screen to
 * display.
 */
package com.mitaza.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.mitaza.app.widget.BannerIndicatorView;

public final class FragmentFeaturedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView bannerCard;

  @NonNull
  public final ViewPager2 bannerPager;

  @NonNull
  public final ImageView coverImage;

  /**
   * BannerIndicatorView is a custom view class from the app's own widget package rather than a
   * platform or library widget.
   */
  @NonNull
  public final BannerIndicatorView indicatorView;

  @NonNull
  public final ImageView leftArrow;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final TextView titleView;

  /**
   * The parameter order differs from the field order, so each view must be passed in the position
   * shown here.
   */
  public FragmentFeaturedBinding(@NonNull ConstraintLayout rootView, @NonNull CardView bannerCard,
      @NonNull TextView titleView, @NonNull ImageView leftArrow, @NonNull ImageView rightArrow,
      @NonNull BannerIndicatorView indicatorView, @NonNull ImageView coverImage,
      @NonNull ViewPager2 bannerPager) {
    this.rootView = rootView;
    this.bannerCard = bannerCard;
    this.titleView = titleView;
    this.leftArrow = leftArrow;
    this.rightArrow = rightArrow;
    this.indicatorView = indicatorView;
    this.coverImage = coverImage;
    this.bannerPager = bannerPager;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
