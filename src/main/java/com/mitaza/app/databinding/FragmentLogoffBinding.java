/*
 * Holds the log-off layout's seven child views under a LinearLayout root: two buttons, a close
 * ImageView, one text input and three TextViews. inflate builds the layout detached, adds it to
 * the parent only when asked, and passes the root to bind. bind looks up the seven ids in
 * constructor order. It either builds the holder or throws, naming the first absent id. The
 * constructor then fills the alias fields from its own arguments without any extra lookup.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.mitaza.app.R;

/**
 * Holds the log-off screen's views, set once in the constructor. The click dispatchers read the
 * input as etInput, the error text as fakeTextField and the captcha link as tvGetCaptcha; those
 * fields hold the same views.
 */
public final class FragmentLogoffBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button fragLogOffBtn;

  @NonNull
  public final Button fragLogOffBtnCancel;

  @NonNull
  public final ImageView fragLogOffBtnClose;

  @NonNull
  public final TextInputEditText fragLogOffBtnUsernameEt;

  @NonNull
  public final TextView fragLogOffError;

  @NonNull
  public final TextView fragLogoffCaptchaTv;

  @NonNull
  public final TextView fragLogoffMessage;

  @NonNull
  public final TextInputEditText etInput;

  @NonNull
  public final TextView fakeTextField;

  @NonNull
  public final TextView tvGetCaptcha;

  /**
   * Arguments are matched by position. The two Button arguments share a type, as do the three
   * TextView arguments, so swapping two of them compiles silently and binds the wrong view.
   */
  public FragmentLogoffBinding(@NonNull LinearLayout rootView, @NonNull Button fragLogOffBtn,
      @NonNull Button fragLogOffBtnCancel, @NonNull ImageView fragLogOffBtnClose,
      @NonNull TextInputEditText fragLogOffBtnUsernameEt, @NonNull TextView fragLogOffError,
      @NonNull TextView fragLogoffCaptchaTv, @NonNull TextView fragLogoffMessage) {
    this.rootView = rootView;
    this.fragLogOffBtn = fragLogOffBtn;
    this.fragLogOffBtnCancel = fragLogOffBtnCancel;
    this.fragLogOffBtnClose = fragLogOffBtnClose;
    this.fragLogOffBtnUsernameEt = fragLogOffBtnUsernameEt;
    this.fragLogOffError = fragLogOffError;
    this.fragLogoffCaptchaTv = fragLogoffCaptchaTv;
    this.fragLogoffMessage = fragLogoffMessage;
    // Aliases copy the references, so etInput == fragLogOffBtnUsernameEt, and text or listeners
    // set through either name affect the one view. Changing which argument feeds an alias changes
    // what the dispatchers see.
    this.etInput = fragLogOffBtnUsernameEt;
    this.fakeTextField = fragLogOffError;
    this.tvGetCaptcha = fragLogoffCaptchaTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLogoffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; attachment happens on the next line if
    // requested.
    View root = inflater.inflate(R.layout.fragment_logoff, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLogoffBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so on a null result the break leaves id at the failed
    // view. Example: if frag_log_off_error and frag_logoff_message are both missing, the error id
    // is checked first and is the one named.
    missingId: {
      id = R.id.frag_log_off_btn;
      Button fragLogOffBtn = ViewBindings.findChildViewById(rootView, id);
      if (fragLogOffBtn == null) {
        break missingId;
      }

      id = R.id.frag_log_off_btn_cancel;
      Button fragLogOffBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (fragLogOffBtnCancel == null) {
        break missingId;
      }

      id = R.id.frag_log_off_btn_close;
      ImageView fragLogOffBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (fragLogOffBtnClose == null) {
        break missingId;
      }

      id = R.id.frag_log_off_btn_username_et;
      // The assignment casts the result, so a view under this id that is not a TextInputEditText
      // throws ClassCastException.
      TextInputEditText fragLogOffBtnUsernameEt = ViewBindings.findChildViewById(rootView, id);
      if (fragLogOffBtnUsernameEt == null) {
        break missingId;
      }

      id = R.id.frag_log_off_error;
      TextView fragLogOffError = ViewBindings.findChildViewById(rootView, id);
      if (fragLogOffError == null) {
        break missingId;
      }

      id = R.id.frag_logoff_captcha_tv;
      TextView fragLogoffCaptchaTv = ViewBindings.findChildViewById(rootView, id);
      if (fragLogoffCaptchaTv == null) {
        break missingId;
      }

      id = R.id.frag_logoff_message;
      TextView fragLogoffMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragLogoffMessage == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentLogoffBinding((LinearLayout) rootView, fragLogOffBtn,
          fragLogOffBtnCancel, fragLogOffBtnClose, fragLogOffBtnUsernameEt, fragLogOffError,
          fragLogoffCaptchaTv, fragLogoffMessage);
    }
    // getResourceName gives the id's package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
