/*
 * inflate creates the setting layout without attaching it, adds it to the parent only when asked,
 * and hands the root to bind. bind finds mainApCommunityBottomSheetAdd and then
 * mainApCommunityBottomSheetCopyWechat by id and builds the holder from them. If one is missing,
 * it throws, naming whichever id was missing first.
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
 * Holds two TextViews under a LinearLayout root: the feedback entry and the log-off entry.
 */
public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView mainApCommunityBottomSheetAdd;

  @NonNull
  public final TextView mainApCommunityBottomSheetCopyWechat;

  /**
   * Both arguments share a type, so swapping them compiles unnoticed.
   */
  public FragmentSettingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView mainApCommunityBottomSheetAdd,
      @NonNull TextView mainApCommunityBottomSheetCopyWechat) {
    this.rootView = rootView;
    this.mainApCommunityBottomSheetAdd = mainApCommunityBottomSheetAdd;
    this.mainApCommunityBottomSheetCopyWechat = mainApCommunityBottomSheetCopyWechat;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the next line decides attachment.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup. Example: if both ids are missing,
    // main_ap_community_bottom_sheet_add is checked first and is the one named.
    missingId: {
      id = R.id.main_ap_community_bottom_sheet_add;
      // The assignment casts the result to TextView, so another view type under this id throws
      // ClassCastException.
      TextView mainApCommunityBottomSheetAdd = ViewBindings.findChildViewById(rootView, id);
      if (mainApCommunityBottomSheetAdd == null) {
        break missingId;
      }

      id = R.id.main_ap_community_bottom_sheet_copy_wechat;
      TextView mainApCommunityBottomSheetCopyWechat = ViewBindings.findChildViewById(rootView, id);
      if (mainApCommunityBottomSheetCopyWechat == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentSettingBinding((LinearLayout) rootView, mainApCommunityBottomSheetAdd,
          mainApCommunityBottomSheetCopyWechat);
    }
    // getResourceName gives the failed id's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
