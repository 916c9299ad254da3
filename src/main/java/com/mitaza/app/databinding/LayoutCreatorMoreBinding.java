/*
 * Wraps the inflated layout_creator_more layout, exposing its three entry TextViews as final
 * fields under a private LinearLayout root. Either inflate overload ends in bind. bind checks the
 * three ids in a set order and constructs the binding only when all are found.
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
 * Holds the creator's more popup: scan, history and usb entries.
 */
public final class LayoutCreatorMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView scan;

  @NonNull
  public final TextView history;

  @NonNull
  public final TextView usb;

  public LayoutCreatorMoreBinding(@NonNull LinearLayout rootView,
      @NonNull TextView scan,
      @NonNull TextView history,
      @NonNull TextView usb) {
    this.rootView = rootView;
    this.scan = scan;
    this.history = history;
    this.usb = usb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent, LayoutInflater gives the root no
   * layout params from a container, and nothing is attached.
   */
  @NonNull
  public static LayoutCreatorMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCreatorMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; attaching, when requested, is done by addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_creator_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks each view up under rootView and names the first missing id in the exception.
   */
  @NonNull
  public static LayoutCreatorMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Field names drop the tv_ prefix: scan, history and usb come from tv_scan, tv_history and
      // tv_usb.
      id = R.id.tv_scan;
      TextView scan = ViewBindings.findChildViewById(rootView, id);
      if (scan == null) {
        break missingId;
      }

      id = R.id.tv_history;
      TextView history = ViewBindings.findChildViewById(rootView, id);
      if (history == null) {
        break missingId;
      }

      id = R.id.tv_usb;
      TextView usb = ViewBindings.findChildViewById(rootView, id);
      if (usb == null) {
        break missingId;
      }

      // The cast runs only after all three lookups succeed; any other root type throws
      // ClassCastException here.
      return new LayoutCreatorMoreBinding((LinearLayout) rootView, scan, history, usb);
    }
    // After a break, id is the last id assigned. A missing tv_usb gives a message ending
    // package:id/tv_usb, after scan and history were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
