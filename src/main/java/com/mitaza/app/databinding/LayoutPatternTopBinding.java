/*
 * Binds the pattern screen's top layout: bind looks up twelve child views by id under a
 * CoordinatorLayout root and throws on the first one that is absent. Eleven of them reach the
 * constructor, which stores each under a generic name and an alias name that point at the same
 * object. The top_layout ConstraintLayout is checked but dropped. The kept set is nine ImageViews,
 * a LinearLayout and a TextView. There is no inflate method, so the caller supplies a root that is
 * already inflated.
 */
package com.mitaza.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitaza.app.R;

public final class LayoutPatternTopBinding implements ViewBinding {
  /**
   * Always a CoordinatorLayout at runtime, as the constructor's parameter type requires.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final ImageView imageSecond;

  @NonNull
  public final ImageView imageThird;

  @NonNull
  public final ImageView imageFourth;

  @NonNull
  public final ImageView imageFifth;

  @NonNull
  public final ImageView imageSixth;

  @NonNull
  public final ImageView imageSeventh;

  @NonNull
  public final ImageView imageEighth;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final ImageView imageNinth;

  @NonNull
  public final TextView labelText;

  /**
   * The same views under the names PatternFragment reads them by, in field order.
   */
  @NonNull
  public final ImageView ivAddContinuous, ivAddTransient, ivEditCurve, ivCopyEvent, ivDeleteEvent,
      ivClearSelection, ivAddAudio, ivAudioState;

  /**
   * Same object as listContainer, the view found under list_container.
   */
  @NonNull
  public final LinearLayout layAudio;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final TextView tvAudioName;

  public LayoutPatternTopBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView imageFirst, @NonNull ImageView imageSecond, @NonNull ImageView imageThird,
      @NonNull ImageView imageFourth, @NonNull ImageView imageFifth, @NonNull ImageView imageSixth,
      @NonNull ImageView imageSeventh, @NonNull ImageView imageEighth,
      @NonNull LinearLayout listContainer, @NonNull ImageView imageNinth,
      @NonNull TextView labelText) {
    this.rootView = rootView;
    this.imageFirst = imageFirst;
    this.imageSecond = imageSecond;
    this.imageThird = imageThird;
    this.imageFourth = imageFourth;
    this.imageFifth = imageFifth;
    this.imageSixth = imageSixth;
    this.imageSeventh = imageSeventh;
    this.imageEighth = imageEighth;
    this.listContainer = listContainer;
    this.imageNinth = imageNinth;
    this.labelText = labelText;
    // The eight images map to aliases in id order, from image_first as ivAddContinuous through
    // image_eighth as ivAudioState.
    this.ivAddContinuous = imageFirst;
    this.ivAddTransient = imageSecond;
    this.ivEditCurve = imageThird;
    this.ivCopyEvent = imageFourth;
    this.ivDeleteEvent = imageFifth;
    this.ivClearSelection = imageSixth;
    this.ivAddAudio = imageSeventh;
    this.ivAudioState = imageEighth;
    // The last three aliases cover the list container, the ninth image and the label text.
    this.layAudio = listContainer;
    this.ivPlay = imageNinth;
    this.tvAudioName = labelText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Needs a CoordinatorLayout root that contains all twelve ids; any gap ends in an exception,
   * never in a partial binding.
   */
  @NonNull
  public static LayoutPatternTopBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.image_first;
      ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
      if (imageFirst == null) {
        break missingId;
      }

      id = R.id.image_second;
      ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
      if (imageSecond == null) {
        break missingId;
      }

      id = R.id.image_third;
      ImageView imageThird = ViewBindings.findChildViewById(rootView, id);
      if (imageThird == null) {
        break missingId;
      }

      id = R.id.image_fourth;
      ImageView imageFourth = ViewBindings.findChildViewById(rootView, id);
      if (imageFourth == null) {
        break missingId;
      }

      id = R.id.image_fifth;
      ImageView imageFifth = ViewBindings.findChildViewById(rootView, id);
      if (imageFifth == null) {
        break missingId;
      }

      id = R.id.image_sixth;
      ImageView imageSixth = ViewBindings.findChildViewById(rootView, id);
      if (imageSixth == null) {
        break missingId;
      }

      id = R.id.image_seventh;
      ImageView imageSeventh = ViewBindings.findChildViewById(rootView, id);
      if (imageSeventh == null) {
        break missingId;
      }

      id = R.id.image_eighth;
      ImageView imageEighth = ViewBindings.findChildViewById(rootView, id);
      if (imageEighth == null) {
        break missingId;
      }

      // list_container is looked up between the eighth and ninth images, so a layout missing both
      // reports list_container.
      id = R.id.list_container;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.image_ninth;
      ImageView imageNinth = ViewBindings.findChildViewById(rootView, id);
      if (imageNinth == null) {
        break missingId;
      }

      // top_layout must exist, but the ConstraintLayout found here is held in a local named
      // firstLayout and never passed on.
      id = R.id.top_layout;
      ConstraintLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The CoordinatorLayout cast runs only after every lookup succeeds, so a wrong root type
      // surfaces as ClassCastException, not as a missing-view error.
      return new LayoutPatternTopBinding((CoordinatorLayout) rootView, imageFirst, imageSecond,
          imageThird, imageFourth, imageFifth, imageSixth, imageSeventh, imageEighth, listContainer,
          imageNinth, labelText);
    }
    // id still holds the value set just before the failing lookup, and getResourceName turns it
    // into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
