package app.privacy;

import android.view.MotionEvent;
import android.view.View;

public class ConsumeTouchListener implements View.OnTouchListener {
    /**
     * Consumes all touches so they don't reach views behind the fragment.
     */
    public ConsumeTouchListener(PrivacyFragment fragment) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true marks every touch as handled, so nothing underneath receives it.
        return true;
    }
}
