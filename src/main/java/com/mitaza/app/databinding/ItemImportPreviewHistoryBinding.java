/*
 * Wraps one inflated item_import_preview_history row, giving code its selection checkbox, nested
 * effect RecyclerView and pack texts as final fields. inflate creates the row and bind resolves
 * five ids in order. bind builds the instance only when all five exist; otherwise it throws,
 * naming the id that is missing.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitaza.app.R;

/**
 * Holds one pack row of the preview history: its checkbox, nested effect list and texts.
 */
public final class ItemImportPreviewHistoryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final RecyclerView rvEffect;

  @NonNull
  public final TextView tvPackName;

  @NonNull
  public final TextView tvPackDate;

  @NonNull
  public final TextView tvLoadMoreHint;

  /**
   * Public, so a caller can build an instance directly and skip the lookups and checks that bind
   * performs.
   */
  public ItemImportPreviewHistoryBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull RecyclerView rvEffect, @NonNull TextView tvPackName, @NonNull TextView tvPackDate,
      @NonNull TextView tvLoadMoreHint) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.rvEffect = rvEffect;
    this.tvPackName = tvPackName;
    this.tvPackDate = tvPackDate;
    this.tvLoadMoreHint = tvLoadMoreHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImportPreviewHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the row take layout params from parent without
    // being added; when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.item_import_preview_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImportPreviewHistoryBinding bind(@NonNull View root) {
    int id;
    // id keeps the last ID tried, so the exception names the first missing view.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkBox = ViewBindings.findChildViewById(root, id);
      if (checkBox == null) {
        break missingId;
      }

      // Field names differ from the ids. rvEffect comes from rc_preview_history_sub, and
      // tvPackName and tvPackDate come from tv_bag_name and tv_bag_time, so renaming an id in the
      // layout means changing its line here.
      id = R.id.rc_preview_history_sub;
      RecyclerView rvEffect = ViewBindings.findChildViewById(root, id);
      if (rvEffect == null) {
        break missingId;
      }

      id = R.id.tv_bag_name;
      TextView tvPackName = ViewBindings.findChildViewById(root, id);
      if (tvPackName == null) {
        break missingId;
      }

      id = R.id.tv_bag_time;
      TextView tvPackDate = ViewBindings.findChildViewById(root, id);
      if (tvPackDate == null) {
        break missingId;
      }

      id = R.id.tv_load_more_hint;
      TextView tvLoadMoreHint = ViewBindings.findChildViewById(root, id);
      if (tvLoadMoreHint == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all five children
      // were found.
      return new ItemImportPreviewHistoryBinding((LinearLayout) root, checkBox, rvEffect,
          tvPackName, tvPackDate, tvLoadMoreHint);
    }
    // If tv_bag_time is absent, the first three lookups succeed and the fourth breaks. The message
    // names package:id/tv_bag_time, and tv_load_more_hint is never tried.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
