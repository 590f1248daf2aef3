package app.hook;

import android.view.MotionEvent;
import android.view.View;

/**
 * 1: press feedback on a link (dimmed while pressed); 3: the licence code input takes focus and
 * asks for the soft keyboard, which an overlay dialog does not get by itself. Never consumes the
 * touch.
 */
public final class FocusTouchListener implements View.OnTouchListener {
    public final int id;

    public FocusTouchListener(int id) {
        this.id = id;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (id == 1) {
            if (action == MotionEvent.ACTION_DOWN) {
                view.setAlpha(0.6f);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                view.setAlpha(1.0f);
            }
        } else if (id == 3 && action == MotionEvent.ACTION_UP) {
            view.requestFocus();
            view.post(new SoftInputRunnable(view, 1));
        }
        return false;
    }
}
