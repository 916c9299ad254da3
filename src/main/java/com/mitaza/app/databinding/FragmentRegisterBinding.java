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
 * Holds the register screen's views under the short field names RegisterFragment reads: a is the
 * root, b the submit button, c the agreement box, e the email, f the industry text, h the
 * password, i and j the email and password errors, k the back image and l the agreement text.
 */
public final class FragmentRegisterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout a;

  @NonNull
  public final Button b;

  @NonNull
  public final CheckBox c;

  @NonNull
  public final TextInputEditText e;

  @NonNull
  public final TextView f;

  @NonNull
  public final TextInputEditText h;

  @NonNull
  public final TextView i;

  @NonNull
  public final TextView j;

  @NonNull
  public final ImageView k;

  @NonNull
  public final TextView l;

  private FragmentRegisterBinding(@NonNull LinearLayout a, @NonNull Button b, @NonNull CheckBox c,
      @NonNull TextInputEditText e, @NonNull TextView f, @NonNull TextInputEditText h,
      @NonNull TextView i, @NonNull TextView j, @NonNull ImageView k, @NonNull TextView l) {
    this.a = a;
    this.b = b;
    this.c = c;
    this.e = e;
    this.f = f;
    this.h = h;
    this.i = i;
    this.j = j;
    this.k = k;
    this.l = l;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return a;
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_submit;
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

      return new FragmentRegisterBinding((LinearLayout) rootView, b, c, e, f, h, i, j, k, l);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
