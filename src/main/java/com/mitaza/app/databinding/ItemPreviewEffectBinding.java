/*
 * Holds the item_preview_effect layout's views: a CardView root with a CheckBox and three
 * TextViews. It has no bind; inflate both creates the view and looks up the four children inline,
 * throwing for the first missing id. The two-argument inflate always leaves the view detached.
 */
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

public final class ItemPreviewEffectBinding implements ViewBinding {
  /**
   * The CardView root, which is also what getRoot returns; there is no separate rootView field.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final TextView tvDuration;

  /**
   * Matched by position: tvName, tvType and tvDuration share the TextView type, so a swapped pair
   * compiles and shows text in the wrong view.
   */
  public ItemPreviewEffectBinding(@NonNull CardView cardView, @NonNull CheckBox checkbox,
      @NonNull TextView tvName, @NonNull TextView tvType, @NonNull TextView tvDuration) {
    this.cardView = cardView;
    this.checkbox = checkbox;
    this.tvName = tvName;
    this.tvType = tvType;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public View getRoot() {
    return cardView;
  }

  @NonNull
  public static ItemPreviewEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Passes attachToParent false, so the caller must attach the returned view.
    return inflate(inflater, parent, false);
  }

  @NonNull
  public static ItemPreviewEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params unless attachToParent is set.
    View root = inflater.inflate(R.layout.item_preview_effect, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    int id;
    // Views are checked in the order checkbox, tvName, tvType, tvDuration. id keeps the last ID
    // tried, so the exception names the first missing view.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(root, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(root, id);
      if (tvName == null) {
        break missingId;
      }

      // tvType is found under tv_effect_type, and tvDuration under tv_effect_duration; field names
      // and ids differ.
      id = R.id.tv_effect_type;
      TextView tvType = ViewBindings.findChildViewById(root, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.tv_effect_duration;
      TextView tvDuration = ViewBindings.findChildViewById(root, id);
      if (tvDuration == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a CardView.
      return new ItemPreviewEffectBinding((CardView) root, checkbox, tvName, tvType, tvDuration);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
