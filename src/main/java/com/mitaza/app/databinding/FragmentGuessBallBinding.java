/*
 * Gives typed access to the views of layout fragment_guess_ball, whose root is a ConstraintLayout
 * holding a JBoxCollisionView, a RecyclerView and several texts and images. Either inflate
 * overload builds the tree and passes its root to bind. bind looks up seventeen children in a
 * fixed order and passes them to the constructor. The constructor also fills four extra fields by
 * copying references to three of those views. Text, images and visibility live in the views
 * themselves, so every field naming the same view sees the same state.
 */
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
 * Holds the guess-ball screen. The fields are named after their view ids; the dispatchers read
 * some of them by other names too (tvLeft, ivBackground, ballContainer, collisionView).
 */
public final class FragmentGuessBallBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvGuessLeft;

  @NonNull
  public final TextView tvGuessRight;

  @NonNull
  public final ImageView ivGuessWin;

  @NonNull
  public final ImageView ivGuessMute;

  /**
   * The same object is also held as ballContainer and collisionView; all three names point to the
   * one collision view.
   */
  @NonNull
  public final JBoxCollisionView jboxContainer;

  @NonNull
  public final LinearLayout layEditBall;

  @NonNull
  public final LinearLayout layGuessGameNum;

  @NonNull
  public final ImageView ivGuessBackground;

  @NonNull
  public final LinearLayout layGuessResult;

  @NonNull
  public final ImageView ivGuessIndicator;

  @NonNull
  public final RecyclerView rcGuessNum;

  @NonNull
  public final TextView tvGuessReady;

  @NonNull
  public final TextView tvBallNum;

  @NonNull
  public final ImageView ivGuessSound;

  @NonNull
  public final TextView tvGuessPlayAgain;

  @NonNull
  public final TextView tvGuessWrong;

  @NonNull
  public final TextView tvGuessCorrect;

  /**
   * Copy of the tvGuessLeft reference, not a separate view, and bind does no lookup for it.
   */
  @NonNull
  public final TextView tvLeft;

  /**
   * Copy of the ivGuessBackground reference.
   */
  @NonNull
  public final ImageView ivBackground;

  /**
   * Same object as jboxContainer, as is collisionView below.
   */
  @NonNull
  public final JBoxCollisionView ballContainer;

  @NonNull
  public final JBoxCollisionView collisionView;

  /**
   * Takes the root and seventeen views but fills twenty-two fields. The last four assignments copy
   * references instead of taking parameters, so adding another such name needs no change to bind.
   */
  public FragmentGuessBallBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvGuessLeft,
      @NonNull TextView tvGuessRight,
      @NonNull ImageView ivGuessWin,
      @NonNull ImageView ivGuessMute,
      @NonNull JBoxCollisionView jboxContainer,
      @NonNull LinearLayout layEditBall,
      @NonNull LinearLayout layGuessGameNum,
      @NonNull ImageView ivGuessBackground,
      @NonNull LinearLayout layGuessResult,
      @NonNull ImageView ivGuessIndicator,
      @NonNull RecyclerView rcGuessNum,
      @NonNull TextView tvGuessReady,
      @NonNull TextView tvBallNum,
      @NonNull ImageView ivGuessSound,
      @NonNull TextView tvGuessPlayAgain,
      @NonNull TextView tvGuessWrong,
      @NonNull TextView tvGuessCorrect) {
    this.rootView = rootView;
    this.tvGuessLeft = tvGuessLeft;
    this.tvGuessRight = tvGuessRight;
    this.ivGuessWin = ivGuessWin;
    this.ivGuessMute = ivGuessMute;
    this.jboxContainer = jboxContainer;
    this.layEditBall = layEditBall;
    this.layGuessGameNum = layGuessGameNum;
    this.ivGuessBackground = ivGuessBackground;
    this.layGuessResult = layGuessResult;
    this.ivGuessIndicator = ivGuessIndicator;
    this.rcGuessNum = rcGuessNum;
    this.tvGuessReady = tvGuessReady;
    this.tvBallNum = tvBallNum;
    this.ivGuessSound = ivGuessSound;
    this.tvGuessPlayAgain = tvGuessPlayAgain;
    this.tvGuessWrong = tvGuessWrong;
    this.tvGuessCorrect = tvGuessCorrect;
    // Each of these copies a parameter, so it refers to exactly the view bind found. Setting text,
    // an image or visibility through one name changes what the other name shows.
    this.tvLeft = tvGuessLeft;
    this.ivBackground = ivGuessBackground;
    this.ballContainer = jboxContainer;
    this.collisionView = jboxContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuessBallBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching means nothing is added anywhere, and the inflater has no
    // parent from which to build layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuessBallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root that bind
    // expects. Attaching happens separately through addView, which needs a non-null parent when
    // attachToParent is true.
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
      // The single-letter locals run in constructor parameter order (b is tvGuessLeft, r is
      // tvGuessCorrect), so moving a lookup means moving its argument in the final call too.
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
      // Found by id jbox_container; this one lookup supplies jboxContainer, ballContainer and
      // collisionView.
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

      // Reached only when all seventeen lookups found a view. The cast needs the root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new FragmentGuessBallBinding((ConstraintLayout) rootView, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r);
    }
    // Only a break reaches here. For example, with rc_guess_num absent, id holds that id, the
    // message names it, and the six lookups after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
