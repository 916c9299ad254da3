/*
 * Turns touches on a view into TimeFragment handler messages: pressing the left or right half
 * sends 1 or 2, and release or cancel drops pending handler work and performs a click.
 */
package app.ui.touch;

import android.view.MotionEvent;
import android.view.View;

import com.mitaza.app.ui.fragment.time.TimeFragment;

public final class TimeTouchListener implements View.OnTouchListener {
    public final TimeFragment fragment;
    public final View view;

    public TimeTouchListener(TimeFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are acted on unless the fragment's type is 2 and it is inactive.
        if (fragment.active || fragment.type != 2) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // 左边区域放1，右边区域放2
                    if (event.getX() < (view.getWidth() / 2.0f)) {
                        fragment.handler.sendEmptyMessage(1);
                    } else {
                        fragment.handler.sendEmptyMessage(2);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    fragment.handler.removeCallbacksAndMessages(null);
                    view.performClick();
                    break;
                }
                default:
                    break;
            }
        }
        // Consuming every event keeps the view's own touch handling from running, which is why
        // release calls performClick itself.
        return true;
    }
}
