/*
 * Binds the dialog_mitaza_core layout to a LinearLayout root and its two children. inflate
 * inflates without attaching, optionally adds the root to the parent, then calls bind. bind checks
 * versionInfo first and hapticEngine second, and throws with the full name of the first id it does
 * not find.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitaza.app.R;

/**
 * Holds the core information view (layout dialog_mitaza_core): the version text and the haptic
 * engine picker.
 */
public final class DialogMitazaCoreBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView versionInfo;

  @NonNull
  public final Spinner hapticEngine;

  /**
   * Private, so bind is the only way to build an instance and its lookups always run first.
   */
  private DialogMitazaCoreBinding(@NonNull LinearLayout rootView, @NonNull TextView versionInfo,
      @NonNull Spinner hapticEngine) {
    this.rootView = rootView;
    this.versionInfo = versionInfo;
    this.hapticEngine = hapticEngine;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMitazaCoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_mitaza_core, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMitazaCoreBinding bind(@NonNull View rootView) {
    // id is set before the block, so a failure on this first lookup reports versionInfo's id.
    int id = R.id.versionInfo;
    missingId: {
      TextView versionInfo = ViewBindings.findChildViewById(rootView, id);
      // A missing view skips the return and reaches the throw with id still naming that view.
      if (versionInfo == null) break missingId;
      id = R.id.hapticEngine;
      Spinner hapticEngine = ViewBindings.findChildViewById(rootView, id);
      if (hapticEngine == null) break missingId;
      // The root must be a LinearLayout, otherwise the cast throws.
      return new DialogMitazaCoreBinding((LinearLayout) rootView, versionInfo, hapticEngine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
