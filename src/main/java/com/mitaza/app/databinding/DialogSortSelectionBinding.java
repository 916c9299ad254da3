/*
 * Holds a ConstraintLayout root, a RecyclerView of items and a title TextView, all passed in
 * through the constructor because there is no inflate or bind; getRoot returns the root given
 * there.
 */
package com.mitaza.app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class DialogSortSelectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final TextView title;

  public DialogSortSelectionBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull RecyclerView itemList, @NonNull TextView title) {
    this.rootLayout = rootLayout;
    this.itemList = itemList;
    this.title = title;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }
}
