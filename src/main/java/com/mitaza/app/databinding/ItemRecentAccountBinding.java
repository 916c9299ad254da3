/*
 * Wraps the item_recent_account layout. inflate creates it detached, attaches it only when asked,
 * and hands the root to bind, which casts it to TextView with no child lookup.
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
 * The row is a single TextView, so the root and tvRecentAccount are the same view.
 */
public final class ItemRecentAccountBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvRecentAccount;

  /**
   * Private, so bind is the only way to obtain an instance.
   */
  private ItemRecentAccountBinding(@NonNull TextView rootView,
      @NonNull TextView tvRecentAccount) {
    this.rootView = rootView;
    this.tvRecentAccount = tvRecentAccount;
  }

  @NonNull
  @Override
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_recent_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentAccountBinding bind(@NonNull View rootView) {
    // Fails with the message rootView on a null argument, before the cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the layout root is not a TextView.
    TextView tvRecentAccount = (TextView) rootView;
    return new ItemRecentAccountBinding(tvRecentAccount, tvRecentAccount);
  }
}
