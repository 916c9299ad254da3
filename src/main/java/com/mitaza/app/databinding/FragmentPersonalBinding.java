/*
 * Gives typed access to the views of layout fragment_personal, whose root is a ScrollView. These
 * are the avatar, user name and expiry texts, login button, and the rows for upgrade, settings,
 * intensity, language, favorites, about and version check. Both inflate overloads build the tree
 * and pass its root to bind. bind finds fifteen children by id in a fixed order and hands them to
 * the private constructor, so instances come only from bind or inflate. Each field is filled from
 * its own id; none copies another.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitaza.app.R;

/**
 * Holds the Personal tab's views (layout fragment_personal): the account header and one view per
 * entry row.
 */
public final class FragmentPersonalBinding implements ViewBinding {
  /**
   * Public, and getRoot returns this same ScrollView.
   */
  @NonNull
  public final ScrollView rootLayout;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout layoutUpgrade;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final TextView textPersonalInfo;

  @NonNull
  public final LinearLayout layoutSetting;

  @NonNull
  public final TextView textAbout;

  @NonNull
  public final TextView textFavorite;

  @NonNull
  public final TextView textCheckVersion;

  @NonNull
  public final LinearLayout layoutIntensitySetting;

  /**
   * Bound from id layout_language, the one snake_case id among the otherwise camelCase ids bind
   * uses.
   */
  @NonNull
  public final LinearLayout layoutLanguage;

  @NonNull
  public final TextView textExpireTime;

  @NonNull
  public final TextView textUserName;

  /**
   * Declared as a plain View, so any kind of view with id viewNewVersion is accepted here.
   */
  @NonNull
  public final View viewNewVersion;

  @NonNull
  public final TextView textVersion;

  @NonNull
  public final TextView textIntensity;

  /**
   * Private; takes the root and fifteen views in lookup order. Eight parameters are TextViews and
   * four are LinearLayouts, so swapping two of the same type compiles and binds the wrong views.
   */
  private FragmentPersonalBinding(@NonNull ScrollView rootLayout,
      @NonNull ImageView ivAvatar,
      @NonNull LinearLayout layoutUpgrade,
      @NonNull Button btnLogin,
      @NonNull TextView textPersonalInfo,
      @NonNull LinearLayout layoutSetting,
      @NonNull TextView textAbout,
      @NonNull TextView textFavorite,
      @NonNull TextView textCheckVersion,
      @NonNull LinearLayout layoutIntensitySetting,
      @NonNull LinearLayout layoutLanguage,
      @NonNull TextView textExpireTime,
      @NonNull TextView textUserName,
      @NonNull View viewNewVersion,
      @NonNull TextView textVersion,
      @NonNull TextView textIntensity) {
    this.rootLayout = rootLayout;
    this.ivAvatar = ivAvatar;
    this.layoutUpgrade = layoutUpgrade;
    this.btnLogin = btnLogin;
    this.textPersonalInfo = textPersonalInfo;
    this.layoutSetting = layoutSetting;
    this.textAbout = textAbout;
    this.textFavorite = textFavorite;
    this.textCheckVersion = textCheckVersion;
    this.layoutIntensitySetting = layoutIntensitySetting;
    this.layoutLanguage = layoutLanguage;
    this.textExpireTime = textExpireTime;
    this.textUserName = textUserName;
    this.viewNewVersion = viewNewVersion;
    this.textVersion = textVersion;
    this.textIntensity = textIntensity;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentPersonalBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching means the root gets no layout params from a parent until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the ScrollView root that bind casts. addView
    // attaches it afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_personal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks each view up by id; the first one missing is reported by its resource name.
   */
  @NonNull
  public static FragmentPersonalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivAvatar;
      // findChildViewById is generic, so each result is cast to the local's type on assignment. A
      // view of the wrong type under an expected id throws ClassCastException instead of reaching
      // the missing-id message.
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) break missingId;
      id = R.id.layoutUpgrade;
      LinearLayout layoutUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (layoutUpgrade == null) break missingId;
      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) break missingId;
      id = R.id.textPersonalInfo;
      TextView textPersonalInfo = ViewBindings.findChildViewById(rootView, id);
      if (textPersonalInfo == null) break missingId;
      id = R.id.layoutSetting;
      LinearLayout layoutSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutSetting == null) break missingId;
      id = R.id.textAbout;
      TextView textAbout = ViewBindings.findChildViewById(rootView, id);
      if (textAbout == null) break missingId;
      id = R.id.textFavorite;
      TextView textFavorite = ViewBindings.findChildViewById(rootView, id);
      if (textFavorite == null) break missingId;
      id = R.id.textCheckVersion;
      TextView textCheckVersion = ViewBindings.findChildViewById(rootView, id);
      if (textCheckVersion == null) break missingId;
      id = R.id.layoutIntensitySetting;
      LinearLayout layoutIntensitySetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutIntensitySetting == null) break missingId;
      id = R.id.layout_language;
      LinearLayout layoutLanguage = ViewBindings.findChildViewById(rootView, id);
      if (layoutLanguage == null) break missingId;
      id = R.id.textExpireTime;
      TextView textExpireTime = ViewBindings.findChildViewById(rootView, id);
      if (textExpireTime == null) break missingId;
      id = R.id.textUserName;
      TextView textUserName = ViewBindings.findChildViewById(rootView, id);
      if (textUserName == null) break missingId;
      id = R.id.viewNewVersion;
      View viewNewVersion = ViewBindings.findChildViewById(rootView, id);
      if (viewNewVersion == null) break missingId;
      id = R.id.textVersion;
      TextView textVersion = ViewBindings.findChildViewById(rootView, id);
      if (textVersion == null) break missingId;
      id = R.id.textIntensity;
      TextView textIntensity = ViewBindings.findChildViewById(rootView, id);
      if (textIntensity == null) break missingId;
      // Reached only when all fifteen lookups found a view. The cast needs the root to be a
      // ScrollView.
      return new FragmentPersonalBinding((ScrollView) rootView, ivAvatar, layoutUpgrade, btnLogin, textPersonalInfo, layoutSetting, textAbout, textFavorite, textCheckVersion, layoutIntensitySetting, layoutLanguage, textExpireTime, textUserName, viewNewVersion, textVersion, textIntensity);
    }
    // Only a break reaches here. For example, with no textVersion view, id is R.id.textVersion,
    // the message names it, and textIntensity is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
