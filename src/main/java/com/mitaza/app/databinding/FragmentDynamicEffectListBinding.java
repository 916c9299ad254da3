/*
 * Binds the fragment_dynamic_effect_list layout, a LinearLayout root holding one RecyclerView
 * found by id recycler_dynamic. The one-argument inflate forwards with no parent and no attaching.
 * The three-argument form inflates without attaching, optionally adds the root to the parent, then
 * calls bind.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitaza.app.R;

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

  @NonNull
  public static FragmentDynamicEffectListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes produce no LayoutParams; whoever adds the
    // root must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDynamicEffectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take that parent's LayoutParams,
    // while bind receives the root itself.
    View root = inflater.inflate(R.layout.fragment_dynamic_effect_list, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks each view up under rootView and names the first missing id in the exception.
   */
  @NonNull
  public static FragmentDynamicEffectListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The RecyclerView with id recycler_dynamic becomes effectList.
      id = R.id.recycler_dynamic;
      RecyclerView effectList = ViewBindings.findChildViewById(rootView, id);
      if (effectList == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, otherwise the cast throws ClassCastException.
      return new FragmentDynamicEffectListBinding((LinearLayout) rootView, effectList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
