/*
 * Wraps the item_guess_ball layout, whose root is itself the only bound view. inflate creates it
 * detached, attaches it only when asked, and passes it to bind, which casts it without any child
 * lookup.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mitaza.app.R;

/**
 * One number of the guess-ball list: the row is a single TextView, which is also the root.
 */
public final class ItemGuessBallBinding implements ViewBinding {
  /**
   * Private, so callers reach the root through getRoot(), which returns the same object as
   * tvGuessBallItem.
   */
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvGuessBallItem;

  public ItemGuessBallBinding(@NonNull TextView rootView, @NonNull TextView tvGuessBallItem) {
    this.rootView = rootView;
    this.tvGuessBallItem = tvGuessBallItem;
  }

  @NonNull
  @Override
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGuessBallBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root element's layout_* attributes are not turned into layout
    // params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGuessBallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_guess_ball, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGuessBallBinding bind(@NonNull View rootView) {
    // An explicit check, so a null argument fails with the message rootView before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the layout root is not a TextView.
    TextView tvGuessBallItem = (TextView) rootView;
    return new ItemGuessBallBinding(tvGuessBallItem, tvGuessBallItem);
  }
}
