/*
 * Wraps the inflated fragment_preview_effect_history_edit layout so code can reach its toolbar,
 * pack list, empty hint and action texts as typed final fields. inflate builds the view tree,
 * attaches it if asked, and passes it to bind. bind resolves seven child ids one after another and
 * either returns a fully populated instance or throws. Instances share no state, and their fields
 * never change after construction.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.mitaza.app.R;

/**
 * Holds the preview-history edit screen's views: the pack list, the select-all and operation
 * buttons, the "more" link and the empty hint.
 */
public final class FragmentPreviewEffectHistoryEditBinding implements ViewBinding {
  /**
   * Public, so callers can read the root directly as well as through getRoot; both give the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout layMore;

  @NonNull
  public final RecyclerView recyclerPreviewEffectHistory;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEmptyHint;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvOperation;

  @NonNull
  public final TextView tvSelectAll;

  public FragmentPreviewEffectHistoryEditBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layMore, @NonNull RecyclerView recyclerPreviewEffectHistory,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvEmptyHint, @NonNull TextView tvMore,
      @NonNull TextView tvOperation, @NonNull TextView tvSelectAll) {
    this.rootView = rootView;
    this.layMore = layMore;
    this.recyclerPreviewEffectHistory = recyclerPreviewEffectHistory;
    this.toolbar = toolbar;
    this.tvEmptyHint = tvEmptyHint;
    this.tvMore = tvMore;
    this.tvOperation = tvOperation;
    this.tvSelectAll = tvSelectAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it.
   */
  @NonNull
  public static FragmentPreviewEffectHistoryEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent. parent is still passed so LayoutInflater can give the root layout params from it;
    // attaching is done by hand on the next line.
    View root = inflater.inflate(R.layout.fragment_preview_effect_history_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreviewEffectHistoryEditBinding bind(@NonNull View root) {
    int id;
    // id keeps the last ID tried, so the exception names the first missing view.
    missingId: {
      id = R.id.lay_more;
      LinearLayout layMore = ViewBindings.findChildViewById(root, id);
      if (layMore == null) {
        break missingId;
      }

      id = R.id.recycler_preview_effect_history;
      RecyclerView recyclerPreviewEffectHistory = ViewBindings.findChildViewById(root, id);
      if (recyclerPreviewEffectHistory == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(root, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_empty_hint;
      TextView tvEmptyHint = ViewBindings.findChildViewById(root, id);
      if (tvEmptyHint == null) {
        break missingId;
      }

      // tvMore is filled from the id tv_preview_more, so renaming either the field or the id means
      // changing this line.
      id = R.id.tv_preview_more;
      TextView tvMore = ViewBindings.findChildViewById(root, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_operation;
      TextView tvOperation = ViewBindings.findChildViewById(root, id);
      if (tvOperation == null) {
        break missingId;
      }

      id = R.id.tv_select_all;
      TextView tvSelectAll = ViewBindings.findChildViewById(root, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      // The cast runs only after all seven lookups succeed. A root that is not a LinearLayout
      // fails here with ClassCastException, not with the missing-view exception.
      return new FragmentPreviewEffectHistoryEditBinding((LinearLayout) root, layMore,
          recyclerPreviewEffectHistory, toolbar, tvEmptyHint, tvMore, tvOperation, tvSelectAll);
    }
    // Reached only through a break, so id holds the lookup that returned null. If tv_operation is
    // absent, five lookups succeed and the sixth breaks. The message then ends with
    // package:id/tv_operation, and tv_select_all is never tried.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
