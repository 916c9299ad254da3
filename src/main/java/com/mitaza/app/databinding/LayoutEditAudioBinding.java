/*
 * Wraps the inflated layout_edit_audio layout and exposes its three action TextViews as final
 * fields, keeping the LinearLayout root private behind getRoot. Both inflate overloads reach bind,
 * which tries the three ids in order. bind returns a binding only when every one is found.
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
 * Holds the audio popup's mute, upload and delete entries.
 */
public final class LayoutEditAudioBinding implements ViewBinding {
  /**
   * Private, so the root is reachable only through getRoot, while the three entries are public.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView mute;

  @NonNull
  public final TextView upload;

  @NonNull
  public final TextView delete;

  public LayoutEditAudioBinding(@NonNull LinearLayout rootView,
      @NonNull TextView mute,
      @NonNull TextView upload,
      @NonNull TextView delete) {
    this.rootView = rootView;
    this.mute = mute;
    this.upload = upload;
    this.delete = delete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the root gets no layout params from any
   * container.
   */
  @NonNull
  public static LayoutEditAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument makes inflate return the layout's own root; addView below attaches it
    // only when asked and requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_edit_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks each view up under rootView and names the first missing id in the exception.
   */
  @NonNull
  public static LayoutEditAudioBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run mute, upload, delete, which matches the constructor's parameter order.
      id = R.id.tv_audio_mute;
      TextView mute = ViewBindings.findChildViewById(rootView, id);
      if (mute == null) {
        break missingId;
      }

      id = R.id.tv_audio_upload;
      TextView upload = ViewBindings.findChildViewById(rootView, id);
      if (upload == null) {
        break missingId;
      }

      id = R.id.tv_audio_delete;
      TextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new LayoutEditAudioBinding((LinearLayout) rootView, mute, upload, delete);
    }
    // If tv_audio_upload is absent, mute is found, the second lookup breaks, and the message ends
    // with package:id/tv_audio_upload; tv_audio_delete is not tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
