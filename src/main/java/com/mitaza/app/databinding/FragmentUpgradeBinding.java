package com.mitaza.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of the upgrade dialog layout; MitaZaUpgradeDialog looks them up itself. Every
 * field is final and assigned once in the constructor.
 */
public final class FragmentUpgradeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView title;

  public FragmentUpgradeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvDescription,
      @NonNull Button btnCancel, @NonNull Button btnConfirm, @NonNull TextView tvProgress,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.tvDescription = tvDescription;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.tvProgress = tvProgress;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
