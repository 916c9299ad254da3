package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitaza.app.R;
import com.mitaza.app.widget.jBox.JBoxCollisionView;

/**
 * Holds the guess-ball screen. The fields carry the letters GuessBallFragment reads them by; the
 * dispatchers read some of them by name too (tvLeft, ivBackground, ballContainer, collisionView).
 */
public final class FragmentGuessBallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView b;

  @NonNull
  public final TextView c;

  @NonNull
  public final ImageView d;

  @NonNull
  public final ImageView e;

  @NonNull
  public final JBoxCollisionView f;

  @NonNull
  public final LinearLayout g;

  @NonNull
  public final LinearLayout h;

  @NonNull
  public final ImageView i;

  @NonNull
  public final LinearLayout j;

  @NonNull
  public final ImageView k;

  @NonNull
  public final RecyclerView l;

  @NonNull
  public final TextView m;

  @NonNull
  public final TextView n;

  @NonNull
  public final ImageView o;

  @NonNull
  public final TextView p;

  @NonNull
  public final TextView q;

  @NonNull
  public final TextView r;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final JBoxCollisionView ballContainer;

  @NonNull
  public final JBoxCollisionView collisionView;

  public FragmentGuessBallBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView b,
      @NonNull TextView c,
      @NonNull ImageView d,
      @NonNull ImageView e,
      @NonNull JBoxCollisionView f,
      @NonNull LinearLayout g,
      @NonNull LinearLayout h,
      @NonNull ImageView i,
      @NonNull LinearLayout j,
      @NonNull ImageView k,
      @NonNull RecyclerView l,
      @NonNull TextView m,
      @NonNull TextView n,
      @NonNull ImageView o,
      @NonNull TextView p,
      @NonNull TextView q,
      @NonNull TextView r) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
    this.i = i;
    this.j = j;
    this.k = k;
    this.l = l;
    this.m = m;
    this.n = n;
    this.o = o;
    this.p = p;
    this.q = q;
    this.r = r;
    this.tvLeft = b;
    this.ivBackground = i;
    this.ballContainer = f;
    this.collisionView = f;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuessBallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuessBallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_guess_ball, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks each view up under rootView and names the first missing id in the exception.
   */
  @NonNull
  public static FragmentGuessBallBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_guess_left;
      TextView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.tv_guess_right;
      TextView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.iv_guess_win;
      ImageView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.iv_guess_mute;
      ImageView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.jbox_container;
      JBoxCollisionView f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.lay_edit_ball;
      LinearLayout g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.lay_guess_game_num;
      LinearLayout h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.iv_guess_background;
      ImageView i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.lay_guess_result;
      LinearLayout j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.iv_guess_indicator;
      ImageView k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      id = R.id.rc_guess_num;
      RecyclerView l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      id = R.id.tv_guess_ready;
      TextView m = ViewBindings.findChildViewById(rootView, id);
      if (m == null) {
        break missingId;
      }

      id = R.id.tv_ball_num;
      TextView n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }

      id = R.id.iv_guess_sound;
      ImageView o = ViewBindings.findChildViewById(rootView, id);
      if (o == null) {
        break missingId;
      }

      id = R.id.tv_guess_play_again;
      TextView p = ViewBindings.findChildViewById(rootView, id);
      if (p == null) {
        break missingId;
      }

      id = R.id.tv_guess_wrong;
      TextView q = ViewBindings.findChildViewById(rootView, id);
      if (q == null) {
        break missingId;
      }

      id = R.id.tv_guess_correct;
      TextView r = ViewBindings.findChildViewById(rootView, id);
      if (r == null) {
        break missingId;
      }

      return new FragmentGuessBallBinding((ConstraintLayout) rootView, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
