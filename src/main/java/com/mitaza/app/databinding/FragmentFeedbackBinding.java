/*
 * Holds the feedback layout's views under a LinearLayout root: a submit button, the editInputTopic
 * and editInputContent inputs, the textTopicCount, textContentCount and textType labels, and a
 * toolbar. inflate creates the layout without attaching it, adds it to the parent only when asked,
 * then hands the root to bind. bind looks up each required child by id in a fixed order. It either
 * builds the holder or throws, naming the first id it could not find. All fields are final and set
 * once in the constructor, so a holder keeps the same views after bind returns.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.mitaza.app.R;

public final class FragmentFeedbackBinding implements ViewBinding {
  /**
   * The same object getRoot returns; bind fills it by casting the inflated root.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final TextInputEditText editInputContent;

  @NonNull
  public final TextInputEditText editInputTopic;

  @NonNull
  public final TextView textContentCount;

  @NonNull
  public final TextView textTopicCount;

  @NonNull
  public final TextView textType;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Arguments are matched by position, and the two TextInputEditText and three TextView arguments
   * share a type. Swapping a pair still compiles but binds the wrong view.
   */
  public FragmentFeedbackBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit,
      @NonNull TextInputEditText editInputContent, @NonNull TextInputEditText editInputTopic,
      @NonNull TextView textContentCount, @NonNull TextView textTopicCount,
      @NonNull TextView textType, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.editInputContent = editInputContent;
    this.editInputTopic = editInputTopic;
    this.textContentCount = textContentCount;
    this.textTopicCount = textTopicCount;
    this.textType = textType;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false means parent only supplies layout params, so the addView
    // below is the one place the view joins a parent.
    View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
    // attachToParent true needs a non-null parent; with null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a null result breaks out with id naming that
    // view, and the code after the block throws for it.
    missingId: {
      id = R.id.btn_submit;
      // findChildViewById searches the children of rootView; the assignment casts the result, so a
      // view of another type under this id throws ClassCastException.
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.edit_input_content;
      TextInputEditText editInputContent = ViewBindings.findChildViewById(rootView, id);
      if (editInputContent == null) {
        break missingId;
      }

      id = R.id.edit_input_topic;
      TextInputEditText editInputTopic = ViewBindings.findChildViewById(rootView, id);
      if (editInputTopic == null) {
        break missingId;
      }

      id = R.id.text_content_count;
      TextView textContentCount = ViewBindings.findChildViewById(rootView, id);
      if (textContentCount == null) {
        break missingId;
      }

      id = R.id.text_topic_count;
      TextView textTopicCount = ViewBindings.findChildViewById(rootView, id);
      if (textTopicCount == null) {
        break missingId;
      }

      id = R.id.text_type;
      TextView textType = ViewBindings.findChildViewById(rootView, id);
      if (textType == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentFeedbackBinding((LinearLayout) rootView, btnSubmit, editInputContent,
          editInputTopic, textContentCount, textTopicCount, textType, toolbar);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
