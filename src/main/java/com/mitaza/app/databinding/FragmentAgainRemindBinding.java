/*
 * Binds the fragment_again_remind layout: a LinearLayout root holding a message text, a Material
 * checkbox, and positive and negative buttons. inflate inflates without attaching, optionally adds
 * the root to the parent, then calls bind. bind checks the ids in the order checkbox, negative,
 * positive, message, and either builds the binding or throws with the full name of the first id it
 * does not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.mitaza.app.R;

public final class FragmentAgainRemindBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final MaterialCheckBox remindCheckBox;

  @NonNull
  public final Button negative;

  @NonNull
  public final Button positive;

  @NonNull
  public final TextView messageText;

  public FragmentAgainRemindBinding(@NonNull LinearLayout rootLayout,
      @NonNull MaterialCheckBox remindCheckBox, @NonNull Button negative,
      @NonNull Button positive, @NonNull TextView messageText) {
    this.rootLayout = rootLayout;
    this.remindCheckBox = remindCheckBox;
    this.negative = negative;
    this.positive = positive;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentAgainRemindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root that parent's LayoutParams, while
    // bind still receives the root itself.
    View root = inflater.inflate(R.layout.fragment_again_remind, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAgainRemindBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out to the throw below, with id holding the id that was not found.
    missingId: {
      // The snake_case ids map to camelCase fields: remind_check_box becomes remindCheckBox and
      // message_text becomes messageText.
      id = R.id.remind_check_box;
      MaterialCheckBox remindCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (remindCheckBox == null) {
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

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise the cast throws ClassCastException.
      return new FragmentAgainRemindBinding((LinearLayout) rootView, remindCheckBox, negative,
          positive, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
