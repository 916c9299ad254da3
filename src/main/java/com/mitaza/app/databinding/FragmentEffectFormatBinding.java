/*
 * Binds the fragment_effect_format layout, a RelativeLayout root holding one LongPicView found by
 * id long_picture_view. inflate inflates without attaching, optionally adds the root to the
 * parent, and calls bind, which returns the binding or throws naming that id.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitaza.app.R;
import com.mitaza.app.widget.LongPicView;

public final class FragmentEffectFormatBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LongPicView longPicView;

  public FragmentEffectFormatBinding(@NonNull RelativeLayout rootLayout,
      @NonNull LongPicView longPicView) {
    this.rootLayout = rootLayout;
    this.longPicView = longPicView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentEffectFormatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_effect_format, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEffectFormatBinding bind(@NonNull View root) {
    // There is only one lookup, so the throw sits inline here instead of after a labeled block.
    int id = R.id.long_picture_view;
    LongPicView longPicView = ViewBindings.findChildViewById(root, id);
    if (longPicView == null) {
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // root must be a RelativeLayout, otherwise the cast throws ClassCastException.
    return new FragmentEffectFormatBinding((RelativeLayout) root, longPicView);
  }
}
