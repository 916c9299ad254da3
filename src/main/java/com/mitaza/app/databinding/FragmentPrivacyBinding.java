/*
 * Wraps the inflated fragment_privacy layout and exposes its six link TextViews as final fields.
 * inflate creates the tree and hands it to bind, which looks up each id in turn and stops at the
 * first one absent. The constructor is private and is called only in bind, so every instance
 * carries all six views.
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
 * Holds the privacy centre's six link rows under a LinearLayout root.
 */
public final class FragmentPrivacyBinding implements ViewBinding {
  /**
   * Private, unlike the six link fields, so the root is reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCollectionList;

  @NonNull
  public final TextView tvPermissionList;

  @NonNull
  public final TextView tvPersonalInfo;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvThirdPartyList;

  @NonNull
  public final TextView tvUserAgreement;

  /**
   * Private, so outside code gets instances only through inflate or bind.
   */
  private FragmentPrivacyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCollectionList, @NonNull TextView tvPermissionList,
      @NonNull TextView tvPersonalInfo, @NonNull TextView tvPrivacyPolicy,
      @NonNull TextView tvThirdPartyList, @NonNull TextView tvUserAgreement) {
    this.rootView = rootView;
    this.tvCollectionList = tvCollectionList;
    this.tvPermissionList = tvPermissionList;
    this.tvPersonalInfo = tvPersonalInfo;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvThirdPartyList = tvThirdPartyList;
    this.tvUserAgreement = tvUserAgreement;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false: with a parent given, the root gets layout params from it
    // without being added, and it is added below only if asked.
    View root = inflater.inflate(R.layout.fragment_privacy, parent, false);
    // A null parent combined with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacyBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup and never reset, so after a break it still holds the id
    // that failed. The end of the block is reachable only through a break, because the last
    // statement inside it returns.
    missingId: {
      id = R.id.tv_collection_list;
      TextView tvCollectionList = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectionList == null) {
        break missingId;
      }

      id = R.id.tv_permission_list;
      TextView tvPermissionList = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionList == null) {
        break missingId;
      }

      id = R.id.tv_personal_info;
      TextView tvPersonalInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonalInfo == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_third_party_list;
      TextView tvThirdPartyList = ViewBindings.findChildViewById(rootView, id);
      if (tvThirdPartyList == null) {
        break missingId;
      }

      id = R.id.tv_user_agreement;
      TextView tvUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAgreement == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all six children
      // were found.
      return new FragmentPrivacyBinding((LinearLayout) rootView, tvCollectionList,
          tvPermissionList, tvPersonalInfo, tvPrivacyPolicy, tvThirdPartyList, tvUserAgreement);
    }
    // If tv_permission_list is absent, tv_collection_list is found and the second lookup breaks
    // out. The message names package:id/tv_permission_list, and the remaining four ids are not
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
