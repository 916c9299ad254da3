/*
 * Gives typed access to the views of layout fragment_customize_item, so callers reach each one
 * through a field instead of looking it up. inflate builds the view tree and passes its root to
 * bind. bind looks up fifteen child views by id in a fixed order. It either hands them, with the
 * root, to the constructor or throws, naming the first id it could not find. The finished object
 * keeps no state beyond final view references, so each new inflation needs a new binding.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitaza.app.R;

/**
 * Holds one page of the customize tab: the title bar, the search bar, the pull-to-refresh list
 * and its overlays. recyclerView and rvMgr are the same list under its two names.
 */
public final class FragmentCustomizeItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Bound from id iv_download_all, an id not named after this field.
   */
  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final LinearLayout layShowTitle;

  @NonNull
  public final LinearLayout laySearch;

  @NonNull
  public final View viewLayer;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final EditText editInputSearch;

  @NonNull
  public final TextView viewEmptyHint;

  /**
   * Bound from id recyclerview. rvMgr is the same object, so an adapter, layout manager or
   * visibility set through either name shows through the other.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvTitle;

  /**
   * Bound from id text_counts, not an id named after the field.
   */
  @NonNull
  public final TextView tvCount;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ImageView ivSearchClear;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final LinearLayout layAppBar;

  @NonNull
  public final ImageView ivSort;

  @NonNull
  public final RecyclerView rvMgr;

  /**
   * Public, so a binding can be built from views already held. rvMgr has no parameter of its own
   * and is copied from recyclerView at the end. Several parameters share a type (four ImageViews,
   * three LinearLayouts), so swapping two of them compiles and binds the wrong views.
   */
  public FragmentCustomizeItemBinding(@NonNull LinearLayout rootLayout,
      @NonNull ImageView ivDownload,
      @NonNull LinearLayout layShowTitle,
      @NonNull LinearLayout laySearch,
      @NonNull View viewLayer,
      @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull EditText editInputSearch,
      @NonNull TextView viewEmptyHint,
      @NonNull RecyclerView recyclerView,
      @NonNull TextView tvTitle,
      @NonNull TextView tvCount,
      @NonNull ImageView ivSearch,
      @NonNull ImageView ivSearchClear,
      @NonNull TextView tvMore,
      @NonNull LinearLayout layAppBar,
      @NonNull ImageView ivSort) {
    this.rootLayout = rootLayout;
    this.ivDownload = ivDownload;
    this.layShowTitle = layShowTitle;
    this.laySearch = laySearch;
    this.viewLayer = viewLayer;
    this.refreshLayout = refreshLayout;
    this.editInputSearch = editInputSearch;
    this.viewEmptyHint = viewEmptyHint;
    this.recyclerView = recyclerView;
    this.tvTitle = tvTitle;
    this.tvCount = tvCount;
    this.ivSearch = ivSearch;
    this.ivSearchClear = ivSearchClear;
    this.tvMore = tvMore;
    this.layAppBar = layAppBar;
    this.ivSort = ivSort;
    this.rvMgr = recyclerView;
  }

  /**
   * Returns the LinearLayout that bind was given, which is the inflated layout root and never the
   * parent it may have been added to.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentCustomizeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params and the inflater returns the
    // layout's own root. With true it would return the parent, and bind would then cast the parent
    // and search below it.
    View root = inflater.inflate(R.layout.fragment_customize_item, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and parent must then be non-null because addView is
      // called on it.
      parent.addView(root);
    }
    // If an id is missing, bind throws here after the root may already have been added to parent.
    return bind(root);
  }

  /**
   * rootView must be the layout's root LinearLayout, or the final cast throws ClassCastException
   * even when every child id is found. Each lookup yields null when no view with that id sits
   * below rootView.
   */
  @NonNull
  public static FragmentCustomizeItemBinding bind(@NonNull View rootView) {
    // id holds the last ID looked up, so a break names the first missing view.
    int id;
    missingId: {
      id = R.id.iv_download_all;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.lay_show_title;
      LinearLayout layShowTitle = ViewBindings.findChildViewById(rootView, id);
      if (layShowTitle == null) {
        break missingId;
      }

      id = R.id.lay_search;
      LinearLayout laySearch = ViewBindings.findChildViewById(rootView, id);
      if (laySearch == null) {
        break missingId;
      }

      id = R.id.view_layer;
      View viewLayer = ViewBindings.findChildViewById(rootView, id);
      if (viewLayer == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.edit_input_search;
      EditText editInputSearch = ViewBindings.findChildViewById(rootView, id);
      if (editInputSearch == null) {
        break missingId;
      }

      id = R.id.view_empty_hint;
      TextView viewEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptyHint == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.text_counts;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.iv_search_clear;
      ImageView ivSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchClear == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.lay_app_bar;
      LinearLayout layAppBar = ViewBindings.findChildViewById(rootView, id);
      if (layAppBar == null) {
        break missingId;
      }

      id = R.id.iv_sort;
      ImageView ivSort = ViewBindings.findChildViewById(rootView, id);
      if (ivSort == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups found a view; rootView itself becomes rootLayout.
      return new FragmentCustomizeItemBinding((LinearLayout) rootView, ivDownload, layShowTitle, laySearch, viewLayer, refreshLayout, editInputSearch, viewEmptyHint, recyclerView, tvTitle, tvCount, ivSearch, ivSearchClear, tvMore, layAppBar, ivSort);
    }
    // Only the break paths get here. For example, with no view for text_counts, id holds
    // R.id.text_counts, the message ends in id/text_counts, and iv_search and the three lookups
    // after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means no caller ever holds a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
