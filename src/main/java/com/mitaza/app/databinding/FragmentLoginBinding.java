/*
 * Gives typed access to the views of layout fragment_login. These are the email and password
 * fields, the agreement check box, the login button, a recent-account list with its drop-down
 * image, and help, sign-up and agreement texts. inflate builds the tree and passes its root to
 * bind, which finds nine children by id in a fixed order. The constructor is private, so only
 * bind, directly or through inflate, creates instances. The constructor fills four extra fields
 * from three of those nine views, so each of them is the same object as its original.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.mitaza.app.R;

/**
 * Holds the login screen's views. The click dispatchers read some views under older names
 * (userNameInput, etEmail, passwordInput, agreeCheckBox); those fields hold the same views.
 */
public final class FragmentLoginBinding implements ViewBinding {
  /**
   * Private; callers reach the root only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final CheckBox checkboxAgreement;

  @NonNull
  public final TextInputEditText editInputEmail;

  @NonNull
  public final TextInputEditText editInputPassword;

  @NonNull
  public final ImageView imageDropDown;

  /**
   * Bound from id recycler_recent_account; bind does not set up an adapter or layout manager for
   * it.
   */
  @NonNull
  public final RecyclerView recyclerRecentAccount;

  @NonNull
  public final TextView textAgreement;

  @NonNull
  public final TextView textHelp;

  @NonNull
  public final TextView textSignUp;

  /** The email field under its other names. */
  @NonNull
  public final TextInputEditText userNameInput;

  @NonNull
  public final TextInputEditText etEmail;

  /** The password field under its other name. */
  @NonNull
  public final TextInputEditText passwordInput;

  /** The agreement box under its other name. */
  @NonNull
  public final CheckBox agreeCheckBox;

  /**
   * Takes ten views but fills fourteen fields. The last four lines copy references into the extra
   * fields, so bind needs no lookups for them.
   */
  private FragmentLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnLogin,
      @NonNull CheckBox checkboxAgreement, @NonNull TextInputEditText editInputEmail,
      @NonNull TextInputEditText editInputPassword, @NonNull ImageView imageDropDown,
      @NonNull RecyclerView recyclerRecentAccount, @NonNull TextView textAgreement,
      @NonNull TextView textHelp, @NonNull TextView textSignUp) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.checkboxAgreement = checkboxAgreement;
    this.editInputEmail = editInputEmail;
    this.editInputPassword = editInputPassword;
    this.imageDropDown = imageDropDown;
    this.recyclerRecentAccount = recyclerRecentAccount;
    this.textAgreement = textAgreement;
    this.textHelp = textHelp;
    this.textSignUp = textSignUp;
    // userNameInput and etEmail both hold the email field, so text read or set through either is
    // editInputEmail's own text.
    this.userNameInput = editInputEmail;
    this.etEmail = editInputEmail;
    // passwordInput and agreeCheckBox copy the password field and the check box, so their text or
    // checked state is the original's.
    this.passwordInput = editInputPassword;
    this.agreeCheckBox = checkboxAgreement;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the LinearLayout root that bind casts.
    // Attaching is then done by addView, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's root LinearLayout, or the final cast throws ClassCastException.
   * Lookups stop at the first id with no matching view below rootView, and that id is reported.
   */
  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.checkbox_agreement;
      CheckBox checkboxAgreement = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAgreement == null) {
        break missingId;
      }

      id = R.id.edit_input_email;
      TextInputEditText editInputEmail = ViewBindings.findChildViewById(rootView, id);
      if (editInputEmail == null) {
        break missingId;
      }

      id = R.id.edit_input_password;
      TextInputEditText editInputPassword = ViewBindings.findChildViewById(rootView, id);
      if (editInputPassword == null) {
        break missingId;
      }

      id = R.id.image_drop_down;
      ImageView imageDropDown = ViewBindings.findChildViewById(rootView, id);
      if (imageDropDown == null) {
        break missingId;
      }

      id = R.id.recycler_recent_account;
      RecyclerView recyclerRecentAccount = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRecentAccount == null) {
        break missingId;
      }

      id = R.id.text_agreement;
      TextView textAgreement = ViewBindings.findChildViewById(rootView, id);
      if (textAgreement == null) {
        break missingId;
      }

      id = R.id.text_help;
      TextView textHelp = ViewBindings.findChildViewById(rootView, id);
      if (textHelp == null) {
        break missingId;
      }

      id = R.id.text_sign_up;
      TextView textSignUp = ViewBindings.findChildViewById(rootView, id);
      if (textSignUp == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view.
      return new FragmentLoginBinding((LinearLayout) rootView, btnLogin, checkboxAgreement,
          editInputEmail, editInputPassword, imageDropDown, recyclerRecentAccount, textAgreement,
          textHelp, textSignUp);
    }
    // Only a break reaches here, with id holding the failed lookup. For example, with no view for
    // edit_input_password, the message names that id and the five lookups after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
