/*
 * Click listener whose onClick reads VideoPlayFragment.ZERO into a local and leaves the view
 * untouched.
 */
package com.mitaza.app.ui.fragment.video;

import android.view.View;

public final class VideoClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int value = VideoPlayFragment.ZERO;
    }
}
