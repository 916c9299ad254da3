/*
 * Inflates the fragment_audio_limit layout and binds its check box, button and label by resource
 * ID into a ViewBinding rooted at a LinearLayout. inflate builds the view tree and hands it to
 * bind, which looks up each child and then either builds the binding or throws, naming the first
 * ID it could not find.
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

import com.google.android.material.checkbox.MaterialCheckBox;
import com.mitaza.app.R;

public final class FragmentAudioLimitBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final TextView label;

    @NonNull
    public final MaterialCheckBox checkBox;

    public FragmentAudioLimitBinding(@NonNull LinearLayout rootView, @NonNull MaterialCheckBox checkBox,
            @NonNull Button actionButton, @NonNull TextView label) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.label = label;
        this.checkBox = checkBox;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAudioLimitBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout root rather than the parent, and
        // bind needs that root, so attaching is done by hand below; when attachToParent is true,
        // parent must be non-null or addView fails.
        View root = inflater.inflate(R.layout.fragment_audio_limit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAudioLimitBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, so breaking out of this labelled block
        // leaves id naming the view that was missing.
        missingId: {
            id = R.id.check_box;
            MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.action_button;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so binding a view of any other class throws
            // ClassCastException.
            return new FragmentAudioLimitBinding((LinearLayout) rootView, checkBox, actionButton, label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
