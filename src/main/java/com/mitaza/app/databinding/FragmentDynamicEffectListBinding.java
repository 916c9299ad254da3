package com.mitaza.app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds a root layout and one list of effects. getRoot returns the root as passed in.
 */
public final class FragmentDynamicEffectListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RecyclerView effectList;

  public FragmentDynamicEffectListBinding(@NonNull LinearLayout rootLayout,
      @NonNull RecyclerView effectList) {
    this.rootLayout = rootLayout;
    this.effectList = effectList;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }
}
