/*
 * Wraps the inflated layout_edit_track layout and exposes its three action TextViews as final
 * fields, with the LinearLayout root private behind getRoot. Both inflate overloads pass the tree
 * to bind. bind looks up the three ids in a fixed order and builds the binding only when all are
 * present.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitaza.app.R;

/**
 * Holds the track popup's exchange, clear and duplicate entries.
 */
public final class LayoutEditTrackBinding implements ViewBinding {
  /**
   * Private, so the root is reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView exchange;

  @NonNull
  public final TextView clear;

  @NonNull
  public final TextView duplicate;

  public LayoutEditTrackBinding(@NonNull LinearLayout rootView,
      @NonNull TextView exchange,
      @NonNull TextView clear,
      @NonNull TextView duplicate) {
    this.rootView = rootView;
    this.exchange = exchange;
    this.clear = clear;
    this.duplicate = duplicate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so no container supplies layout params
   * and nothing is attached.
   */
  @NonNull
  public static LayoutEditTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout's own root is returned; when attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.layout_edit_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks each view up under rootView and names the first missing id in the exception.
   */
  @NonNull
  public static LayoutEditTrackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // exchange is bound from the id tv_exchange_tarck; the string here must match the id exactly
      // as the layout declares it.
      id = R.id.tv_exchange_tarck;
      TextView exchange = ViewBindings.findChildViewById(rootView, id);
      if (exchange == null) {
        break missingId;
      }

      id = R.id.tv_clear_track;
      TextView clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.tv_duplicate_track;
      TextView duplicate = ViewBindings.findChildViewById(rootView, id);
      if (duplicate == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; a root of another type throws
      // ClassCastException here.
      return new LayoutEditTrackBinding((LinearLayout) rootView, exchange, clear, duplicate);
    }
    // If tv_clear_track is missing, exchange is found, the second lookup breaks, and the message
    // names package:id/tv_clear_track.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
