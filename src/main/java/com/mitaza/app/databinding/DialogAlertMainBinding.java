/*
 * Binds the dialog_alert_main layout: a ConstraintLayout root holding a title, a message and a
 * button bar with positive and negative buttons. inflate always inflates without attaching,
 * optionally adds the root to the parent itself, then passes the root to bind. bind finds the five
 * children by id and either returns a binding that holds them or throws, naming the id it could
 * not find.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitaza.app.R;

public final class DialogAlertMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button negative;

  @NonNull
  public final Button positive;

  @NonNull
  public final TextView title;

  /**
   * Performs no checks, so views found some other way can be passed in directly.
   */
  public DialogAlertMainBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull LinearLayout buttonBar, @NonNull TextView message,
      @NonNull Button negative, @NonNull Button positive,
      @NonNull TextView title) {
    this.rootLayout = rootLayout;
    this.buttonBar = buttonBar;
    this.message = message;
    this.negative = negative;
    this.positive = positive;
    this.title = title;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  /**
   * parent may be null only when attachToParent is false, because addView is called on it
   * otherwise.
   */
  @NonNull
  public static DialogAlertMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root get that parent's LayoutParams,
    // while the returned view is still the root itself, which bind needs.
    View root = inflater.inflate(R.layout.dialog_alert_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in layout order; the first missing one is named in the exception.
   */
  @NonNull
  public static DialogAlertMainBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block past the return, and id still holds the id that
    // failed.
    missingId: {
      id = R.id.buttonBar;
      LinearLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }
      id = R.id.negative;
      Button negative = ViewBindings.findChildViewById(rootView, id);
      if (negative == null) {
        break missingId;
      }
      id = R.id.positive;
      Button positive = ViewBindings.findChildViewById(rootView, id);
      if (positive == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // rootView must be the layout's ConstraintLayout, otherwise the cast throws
      // ClassCastException.
      return new DialogAlertMainBinding((ConstraintLayout) rootView, buttonBar, message, negative,
          positive, title);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the view
    // exactly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
