/*
 * Binds the fragment_explore layout. inflate inflates against the parent without attaching,
 * optionally adds the root, and then calls bind. bind looks up seven children by id in a fixed
 * order and either builds the binding or throws, naming the first id it does not find. Each field
 * except the root comes from exactly one lookup, and the root must be a CoordinatorLayout.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.mitaza.app.R;

/**
 * Holds the explore screen's tabs, pager, two lists, the two "view all" links and the red point.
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
  public final TextView textViewAll;

  @NonNull
  public final TextView tViewDynamicAll;

  /**
   * Held as a plain View, so a view of any type with id tv_dynamic_red_point satisfies the lookup.
   */
  @NonNull
  public final View tvDynamicRedPoint;

  /**
   * firstList and secondList share a type, as do the two TextViews, so a swapped argument order
   * compiles and binds the wrong view.
   */
  public FragmentExploreBinding(@NonNull CoordinatorLayout rootLayout,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager,
      @NonNull RecyclerView firstList, @NonNull RecyclerView secondList,
      @NonNull TextView textViewAll, @NonNull TextView tViewDynamicAll,
      @NonNull View tvDynamicRedPoint) {
    this.rootLayout = rootLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.firstList = firstList;
    this.secondList = secondList;
    this.textViewAll = textViewAll;
    this.tViewDynamicAll = tViewDynamicAll;
    this.tvDynamicRedPoint = tvDynamicRedPoint;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root that parent's LayoutParams, while
    // bind still receives the root itself.
    View root = inflater.inflate(R.layout.fragment_explore, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExploreBinding bind(@NonNull View rootView) {
    // id holds the last ID looked up, so a break names the first missing view.
    int id;
    missingId: {
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // first_list and second_list become firstList and secondList; their lookup order matches the
      // constructor's parameter order.
      id = R.id.first_list;
      RecyclerView firstList = ViewBindings.findChildViewById(rootView, id);
      if (firstList == null) {
        break missingId;
      }

      id = R.id.second_list;
      RecyclerView secondList = ViewBindings.findChildViewById(rootView, id);
      if (secondList == null) {
        break missingId;
      }

      id = R.id.text_view_all;
      TextView textViewAll = ViewBindings.findChildViewById(rootView, id);
      if (textViewAll == null) {
        break missingId;
      }

      // t_view_dynamic_all becomes tViewDynamicAll, and text_view_all above becomes textViewAll.
      id = R.id.t_view_dynamic_all;
      TextView tViewDynamicAll = ViewBindings.findChildViewById(rootView, id);
      if (tViewDynamicAll == null) {
        break missingId;
      }

      id = R.id.tv_dynamic_red_point;
      View tvDynamicRedPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvDynamicRedPoint == null) {
        break missingId;
      }

      // rootView must be a CoordinatorLayout, otherwise the cast throws ClassCastException.
      return new FragmentExploreBinding((CoordinatorLayout) rootView, tabLayout, viewPager,
          firstList, secondList, textViewAll, tViewDynamicAll, tvDynamicRedPoint);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the
    // missing view exactly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
