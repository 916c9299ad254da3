/*
 * Holds a ConstraintLayout root and its RecyclerView of items, both supplied by the caller because
 * there is no inflate or bind; getRoot returns the root passed to the constructor.
 */
package com.mitaza.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class DialogSimpleSelectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView itemList;

  public DialogSimpleSelectionBinding(@NonNull ConstraintLayout rootLayout,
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
