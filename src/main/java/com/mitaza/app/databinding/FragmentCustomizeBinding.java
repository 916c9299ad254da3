/*
 * Binds the fragment_customize layout: a ConstraintLayout root holding a button container and
 * title and description texts. inflate inflates without attaching, optionally adds the root to the
 * parent, then calls bind. bind checks the three ids in order and returns a binding, or throws
 * with the full name of the first id it does not find.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitaza.app.R;

public final class FragmentCustomizeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  public FragmentCustomizeBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull LinearLayout buttonContainer, @NonNull TextView titleText,
      @NonNull TextView descriptionText) {
    this.rootLayout = rootLayout;
    this.buttonContainer = buttonContainer;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentCustomizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take that parent's LayoutParams,
    // while the view passed to bind is the root itself.
    View root = inflater.inflate(R.layout.fragment_customize, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomizeBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block to the throw, with id holding the id that failed.
    missingId: {
      // The ids map to camelCase fields: button_container to buttonContainer, title_text to
      // titleText, description_text to descriptionText.
      id = R.id.button_container;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // rootView must be the layout's ConstraintLayout, otherwise the cast throws
      // ClassCastException.
      return new FragmentCustomizeBinding((ConstraintLayout) rootView, buttonContainer, titleText,
          descriptionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
