package com.mitaza.app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds a root frame and one list. getRoot returns the root as passed in.
 */
public final class FragmentExploreItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final RecyclerView itemList;

  public FragmentExploreItemBinding(@NonNull FrameLayout rootLayout,
      @NonNull RecyclerView itemList) {
    this.rootLayout = rootLayout;
    this.itemList = itemList;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }
}
