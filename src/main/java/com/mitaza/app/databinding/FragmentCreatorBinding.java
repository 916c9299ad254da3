/*
 * Binds the fragment_creator layout to typed fields. inflate inflates the layout without attaching
 * it, adds it to the parent only when asked, then hands the root to bind. bind looks up each view
 * by id and passes the views to the private constructor, which only stores them. Every field is
 * final, so a binding keeps the views found at bind time. toolBar and anchorView are optional and
 * may be null. Each other view is required, and bind throws if one is absent.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.mitaza.app.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Holds the Creator tab's views (layout fragment_creator): the action bar, the swipe list with its
 * empty view, and the permission hint panel.
 */
public final class FragmentCreatorBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootLayout;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * The tools entry; absent from this layout, so null.
   */
  @Nullable
  public final TextView toolBar;

  @NonNull
  public final TextView backBar;

  @NonNull
  public final TextView selectBar;

  @NonNull
  public final TextView addIv;

  /**
   * Starts a new project.
   */
  @NonNull
  public final TextView layoutFrameCreate;

  @NonNull
  public final LinearLayout scanBar;

  @NonNull
  public final TextView scanTv;

  @NonNull
  public final SwipeRecyclerView recyclerView;

  @NonNull
  public final TextView creatorEmptyView;

  @NonNull
  public final LinearLayout boundView;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView subtitleTv;

  @NonNull
  public final Button cancelBar;

  @NonNull
  public final Button okBar;

  /**
   * The view a popup of this screen is anchored to; this layout has none, so it is null.
   */
  @Nullable
  public final View anchorView;

  private FragmentCreatorBinding(@NonNull CoordinatorLayout rootLayout, @NonNull AppBarLayout appBar,
      @Nullable TextView toolBar, @NonNull TextView backBar, @NonNull TextView selectBar,
      @NonNull TextView addIv, @NonNull TextView layoutFrameCreate, @NonNull LinearLayout scanBar,
      @NonNull TextView scanTv,
      @NonNull SwipeRecyclerView recyclerView, @NonNull TextView creatorEmptyView,
      @NonNull LinearLayout boundView, @NonNull TextView toolbarTitle, @NonNull TextView subtitleTv,
      @NonNull Button cancelBar, @NonNull Button okBar, @Nullable View anchorView) {
    // Assignments only; all lookups and null checks happen in bind before this constructor runs.
    this.rootLayout = rootLayout;
    this.appBar = appBar;
    this.toolBar = toolBar;
    this.backBar = backBar;
    this.selectBar = selectBar;
    this.addIv = addIv;
    this.layoutFrameCreate = layoutFrameCreate;
    this.scanBar = scanBar;
    this.scanTv = scanTv;
    this.recyclerView = recyclerView;
    this.creatorEmptyView = creatorEmptyView;
    this.boundView = boundView;
    this.toolbarTitle = toolbarTitle;
    this.subtitleTv = subtitleTv;
    this.cancelBar = cancelBar;
    this.okBar = okBar;
    this.anchorView = anchorView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // The root is the layout's top view, cast to CoordinatorLayout in bind; a fragment returns it
    // as its content view.
    return rootLayout;
  }

  @NonNull
  public static FragmentCreatorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which bind
    // needs. Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.fragment_creator, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, or addView throws. The one-argument
      // overload passes false, so it never reaches here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks each view up by id; the first one missing is reported by its resource name.
   */
  @NonNull
  public static FragmentCreatorBinding bind(@NonNull View rootView) {
    // id always holds the id of the view being looked up. After a break it names the missing view,
    // and the lookups after it are skipped.
    int id = R.id.appBar;
    missingId: {
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) break missingId;
      // There is no null check here because toolBar is optional and is passed on as found.
      TextView toolBar = ViewBindings.findChildViewById(rootView, R.id.toolBar);
      id = R.id.backBar;
      TextView backBar = ViewBindings.findChildViewById(rootView, id);
      if (backBar == null) break missingId;
      id = R.id.selectBar;
      TextView selectBar = ViewBindings.findChildViewById(rootView, id);
      if (selectBar == null) break missingId;
      id = R.id.addIv;
      TextView addIv = ViewBindings.findChildViewById(rootView, id);
      if (addIv == null) break missingId;
      id = R.id.layout_frame_create;
      TextView layoutFrameCreate = ViewBindings.findChildViewById(rootView, id);
      if (layoutFrameCreate == null) break missingId;
      id = R.id.scanBar;
      LinearLayout scanBar = ViewBindings.findChildViewById(rootView, id);
      if (scanBar == null) break missingId;
      id = R.id.scanTv;
      TextView scanTv = ViewBindings.findChildViewById(rootView, id);
      if (scanTv == null) break missingId;
      id = R.id.recyclerView;
      SwipeRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) break missingId;
      id = R.id.creatorEmptyView;
      TextView creatorEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (creatorEmptyView == null) break missingId;
      id = R.id.boundView;
      LinearLayout boundView = ViewBindings.findChildViewById(rootView, id);
      if (boundView == null) break missingId;
      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) break missingId;
      id = R.id.subtitleTv;
      TextView subtitleTv = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTv == null) break missingId;
      id = R.id.cancelBar;
      Button cancelBar = ViewBindings.findChildViewById(rootView, id);
      if (cancelBar == null) break missingId;
      id = R.id.okBar;
      Button okBar = ViewBindings.findChildViewById(rootView, id);
      if (okBar == null) break missingId;
      // If the layout's root is not a CoordinatorLayout, this cast throws ClassCastException.
      // anchorView is looked up without a check and may be null.
      return new FragmentCreatorBinding((CoordinatorLayout) rootView, appBar, toolBar, backBar,
          selectBar, addIv, layoutFrameCreate, scanBar, scanTv, recyclerView, creatorEmptyView,
          boundView, toolbarTitle, subtitleTv, cancelBar, okBar, rootView.findViewById(R.id.anchorView));
    }
    // getResourceName gives the full name, package:id/entry, so the message names the first
    // required view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
