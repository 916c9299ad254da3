/*
 * View click listener whose onClick reads BaseCustomizeFragment.ZERO into a local variable and
 * returns.
 */
package com.mitaza.app.ui.fragment.customize;

import android.view.View;

public final class CustomizeClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        int value = BaseCustomizeFragment.ZERO;
    }
}
