/*
 * Holds ten child views of the video-play layout under a ConstraintLayout root. Among them are a
 * MediaControllerView, a SurfaceView, a RecyclerView, three TextViews and a nested
 * CoordinatorLayout. inflate creates the layout detached, attaches it only when asked, and passes
 * the root to bind. bind finds each child by id in constructor order. It either builds the holder
 * or throws, naming the first id with no view.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mitaza.app.R;
import com.mitaza.app.widget.MediaControllerView;

/**
 * Holds the video player screen's views. mask is typed as a plain View, so only View methods are
 * available on it without a cast.
 */
public final class FragmentVideoPlayBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final MediaControllerView controller;

  @NonNull
  public final View mask;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final TextView textVideoTitle;

  /**
   * Typed as LinearLayout, so toolbar methods such as setTitle are not available on it.
   */
  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final ImageButton button;

  @NonNull
  public final TextView recommendTitle;

  @NonNull
  public final CoordinatorLayout snackbarParent;

  /**
   * Matched by position: textTitle, textVideoTitle and recommendTitle share the TextView type, and
   * mask accepts any View, so a swapped argument among them compiles and binds the wrong view.
   */
  public FragmentVideoPlayBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull MediaControllerView controller, @NonNull View mask, @NonNull TextView textTitle,
      @NonNull RecyclerView recyclerview, @NonNull SurfaceView surfaceView,
      @NonNull TextView textVideoTitle, @NonNull LinearLayout toolbar, @NonNull ImageButton button,
      @NonNull TextView recommendTitle, @NonNull CoordinatorLayout snackbarParent) {
    this.rootLayout = rootLayout;
    this.controller = controller;
    this.mask = mask;
    this.textTitle = textTitle;
    this.recyclerview = recyclerview;
    this.surfaceView = surfaceView;
    this.textVideoTitle = textVideoTitle;
    this.toolbar = toolbar;
    this.button = button;
    this.recommendTitle = recommendTitle;
    this.snackbarParent = snackbarParent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root element's layout_* attributes are not turned into layout
    // params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the next line decides attachment.
    View root = inflater.inflate(R.layout.fragment_video_play, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks each view up by id in the order listed; the first absent id is named in the thrown
   * exception.
   */
  @NonNull
  public static FragmentVideoPlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Example: if both text_title and snackbar_parent are missing, text_title is checked first,
      // so it is the id in the exception.
      id = R.id.controller;
      MediaControllerView controller = ViewBindings.findChildViewById(rootView, id);
      if (controller == null) {
        break missingId;
      }

      id = R.id.mask;
      // Typed as View, this lookup takes whatever view carries the mask id and cannot fail with
      // ClassCastException.
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.surface_view;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.text_video_title;
      TextView textVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (textVideoTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The view under the toolbar id must be a LinearLayout or a subclass of it, or this
      // assignment throws ClassCastException.
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.button_back;
      // The button field is found under the button_back id; the field name and id differ.
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.recommend_title;
      TextView recommendTitle = ViewBindings.findChildViewById(rootView, id);
      if (recommendTitle == null) {
        break missingId;
      }

      id = R.id.snackbar_parent;
      CoordinatorLayout snackbarParent = ViewBindings.findChildViewById(rootView, id);
      if (snackbarParent == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentVideoPlayBinding((ConstraintLayout) rootView, controller, mask, textTitle,
          recyclerview, surfaceView, textVideoTitle, toolbar, button, recommendTitle,
          snackbarParent);
    }
    // getResourceName gives the failed id's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
