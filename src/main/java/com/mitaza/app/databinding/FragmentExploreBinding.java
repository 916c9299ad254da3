package com.mitaza.app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Holds the explore screen's tabs, pager, two lists and three text views.
 */
public final class FragmentExploreBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final RecyclerView firstList;

  @NonNull
  public final RecyclerView secondList;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView emptyText;

  /**
   * firstList and secondList share a type, as do the three TextViews, so a swapped argument order
   * compiles and binds the wrong view.
   */
  public FragmentExploreBinding(@NonNull CoordinatorLayout rootLayout,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager,
      @NonNull RecyclerView firstList, @NonNull RecyclerView secondList,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView emptyText) {
    this.rootLayout = rootLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.firstList = firstList;
    this.secondList = secondList;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }
}
