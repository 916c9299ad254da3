/*
 * Holds a confirm button and three TextInputEditText inputs under a CoordinatorLayout root.
 * inflate builds the layout detached, adds it to the parent only when asked, and passes the root
 * to bind. bind finds the four children by id and throws, naming the first missing one. The
 * constructor fills the alias fields from its own arguments rather than with further lookups.
 */
package com.mitaza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.mitaza.app.R;

/**
 * Holds the reset-password screen's button and three inputs under a CoordinatorLayout root. The
 * submit dispatcher reads the inputs as etAccount (current password), etPassword (new password)
 * and etConfirmPassword; those fields hold the same views.
 */
public final class FragmentResetPasswordBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final TextInputEditText editInputPass;

  @NonNull
  public final TextInputEditText editInputPassConfirm;

  @NonNull
  public final TextInputEditText editInputPassNew;

  @NonNull
  public final TextInputEditText etAccount;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etConfirmPassword;

  /**
   * Matched by position: the three TextInputEditText arguments come in the order pass, confirm,
   * new and share a type, so a swapped pair compiles and binds the wrong input.
   */
  public FragmentResetPasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnConfirm, @NonNull TextInputEditText editInputPass,
      @NonNull TextInputEditText editInputPassConfirm,
      @NonNull TextInputEditText editInputPassNew) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.editInputPass = editInputPass;
    this.editInputPassConfirm = editInputPassConfirm;
    this.editInputPassNew = editInputPassNew;
    this.etAccount = editInputPass;
    // The alias order crosses the parameter order: the fourth argument, editInputPassNew, feeds
    // etPassword, while the third feeds etConfirmPassword below. Reordering either list must keep
    // this mapping.
    this.etPassword = editInputPassNew;
    this.etConfirmPassword = editInputPassConfirm;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout params only; attachment, if asked, happens next and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResetPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Example: if edit_input_pass_confirm and edit_input_pass_new are both missing, the confirm id
    // is checked first and is the one reported.
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.edit_input_pass;
      TextInputEditText editInputPass = ViewBindings.findChildViewById(rootView, id);
      if (editInputPass == null) {
        break missingId;
      }

      id = R.id.edit_input_pass_confirm;
      TextInputEditText editInputPassConfirm = ViewBindings.findChildViewById(rootView, id);
      if (editInputPassConfirm == null) {
        break missingId;
      }

      id = R.id.edit_input_pass_new;
      TextInputEditText editInputPassNew = ViewBindings.findChildViewById(rootView, id);
      if (editInputPassNew == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a CoordinatorLayout.
      return new FragmentResetPasswordBinding((CoordinatorLayout) rootView, btnConfirm,
          editInputPass, editInputPassConfirm, editInputPassNew);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
