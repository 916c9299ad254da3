/*
 * Binds the fragment_explore_item layout, a FrameLayout root holding one RecyclerView found by id
 * recyclerview. inflate inflates without attaching, optionally adds the root to the parent, and
 * calls bind, which returns the binding or throws naming that id.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitaza.app.R;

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

  @NonNull
  public static FragmentExploreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_explore_item, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExploreItemBinding bind(@NonNull View rootView) {
    // The RecyclerView with id recyclerview becomes itemList; with a single lookup, the throw sits
    // inline.
    int id = R.id.recyclerview;
    RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
    if (itemList == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // rootView must be a FrameLayout, otherwise the cast throws ClassCastException.
    return new FragmentExploreItemBinding((FrameLayout) rootView, itemList);
  }
}
