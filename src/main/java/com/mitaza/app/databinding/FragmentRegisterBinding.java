/*
 * Wraps the inflated fragment_register layout, exposing the form's inputs, error texts, agreement
 * controls and back image as final fields. inflate builds the tree and hands it to bind, which
 * checks nine child ids in sequence. It constructs the binding only when all nine are present;
 * otherwise it throws, naming the first absent id. The constructor is private and is called only
 * in bind.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.mitaza.app.R;

/**
 * Holds the register screen's views under the field names RegisterFragment reads: rootView is the
 * root, btnSubmit the submit button, checkboxAgreement the agreement box, editInputEmail the email,
 * editInputIndustry the industry text, editInputPass the password, errorEmail and errorPass the
 * email and password errors, imageBack the back image and tvAgreement the agreement text.
 */
public final class FragmentRegisterBinding implements ViewBinding {
  /**
   * Public as well as returned by getRoot; both refer to the same LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final CheckBox checkboxAgreement;

  @NonNull
  public final TextInputEditText editInputEmail;

  /**
   * Typed as a plain TextView, unlike the email and password inputs, so code that uses it gets
   * only TextView methods.
   */
  @NonNull
  public final TextView editInputIndustry;

  @NonNull
  public final TextInputEditText editInputPass;

  @NonNull
  public final TextView errorEmail;

  @NonNull
  public final TextView errorPass;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final TextView tvAgreement;

  /**
   * Private, so outside code gets instances only through inflate or bind.
   */
  private FragmentRegisterBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit,
      @NonNull CheckBox checkboxAgreement, @NonNull TextInputEditText editInputEmail,
      @NonNull TextView editInputIndustry, @NonNull TextInputEditText editInputPass,
      @NonNull TextView errorEmail, @NonNull TextView errorPass, @NonNull ImageView imageBack,
      @NonNull TextView tvAgreement) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.checkboxAgreement = checkboxAgreement;
    this.editInputEmail = editInputEmail;
    this.editInputIndustry = editInputIndustry;
    this.editInputPass = editInputPass;
    this.errorEmail = errorEmail;
    this.errorPass = errorPass;
    this.imageBack = imageBack;
    this.tvAgreement = tvAgreement;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the returned root is the layout's own; when attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress. Each break leaves the block with id still set to the view
    // that came back null, and the code after the block turns that into a resource name.
    int id;
    missingId: {
      id = R.id.btn_submit;
      // The one-letter locals go to the constructor by position, so their order in the call must
      // follow the parameter order. That order is submit button, checkbox, email, industry,
      // password, email error, password error, back image and agreement text.
      Button b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.checkbox_agreement;
      CheckBox c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.edit_input_email;
      TextInputEditText e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.edit_input_industry;
      TextView f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.edit_input_pass;
      TextInputEditText h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.error_email;
      TextView i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.error_pass;
      TextView j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.image_back;
      ImageView k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      // The cast happens only after all nine lookups succeed; a root of any other type throws
      // ClassCastException here.
      return new FragmentRegisterBinding((LinearLayout) rootView, b, c, e, f, h, i, j, k, l);
    }
    // If error_pass is missing, the first six lookups succeed, the seventh breaks, and the message
    // ends with package:id/error_pass. image_back and tv_agreement are then never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
