package com.mitaza.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.checkbox.MaterialCheckBox;

public final class FragmentAudioLimitBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final TextView label;

    @NonNull
    public final MaterialCheckBox checkBox;

    /**
     * checkBox is the second parameter but is declared and assigned last, so callers must follow
     * this signature, not the field order.
     */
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

}
