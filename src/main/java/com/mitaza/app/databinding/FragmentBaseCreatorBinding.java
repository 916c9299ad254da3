/*
 * Holds the views of a layout with a SwipeRecyclerView list, an empty-state TextView and a
 * FrameLayout container, all under a ConstraintLayout root that getRoot returns.
 */
package com.mitaza.app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class FragmentBaseCreatorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final SwipeRecyclerView recyclerView;

  /**
   * The parameter order is empty view, container, then list, which differs from the field order.
   */
  public FragmentBaseCreatorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyView, @NonNull FrameLayout container,
      @NonNull SwipeRecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.container = container;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
