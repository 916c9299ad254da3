package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitaza.app.R;

/**
 * Holds one preview-effect list item. There is no rootView field: cardView is the root and is what
 * getRoot returns.
 */
public final class ItemPreviewEffectBinding implements ViewBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView timeText;

  public ItemPreviewEffectBinding(@NonNull CardView cardView, @NonNull CheckBox checkBox,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView timeText) {
    this.cardView = cardView;
    this.checkBox = checkBox;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return cardView;
  }

  @NonNull
  public static ItemPreviewEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToParent is false, so parent only supplies layout params and the caller adds the view.
    View root = inflater.inflate(R.layout.item_preview_effect, parent, false);
    int id;
    // Views are checked in the order checkBox, titleText, subtitleText, timeText. id keeps the
    // last ID tried, so the exception names the first missing view.
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(root, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(root, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(root, id);
      if (timeText == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top element is not a CardView.
      return new ItemPreviewEffectBinding((CardView) root, checkBox, titleText, subtitleText,
          timeText);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
