package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mitaza.app.R;

/**
 * Holds LongPicView's content: a vertical LinearLayout the picture strips are added to. It binds no
 * child views.
 */
public final class LayoutLongBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public LayoutLongBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_long, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLongBinding bind(@NonNull View root) {
    // Throws ClassCastException if the layout's top element is not a LinearLayout.
    return new LayoutLongBinding((LinearLayout) root);
  }
}
