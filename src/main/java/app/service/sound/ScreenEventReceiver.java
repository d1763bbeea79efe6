/*
 * Turns broadcasts into calls on a ControlListener. Screen off and screen on pause and resume
 * detection, and four app-defined actions toggle detection, toggle the flashlight, toggle
 * vibration or close. The owner registers this receiver with the filter from createFilter and sets
 * listener; until listener is set, every broadcast is ignored.
 */
package app.service.sound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenEventReceiver extends BroadcastReceiver {

    public ControlListener listener;

    /**
     * Lists exactly the six actions that onReceive handles, so no other action reaches it through
     * this filter.
     */
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("find.my.phone.by.clapping.service.search.on.off");
        filter.addAction("find.my.phone.by.clapping.service.close");
        filter.addAction("find.my.phone.by.clapping.service.flash");
        filter.addAction("find.my.phone.by.clapping.service.vibro");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        return filter;
    }

    @Override
    public void onReceive(Context c, Intent i) {
        String event = i.getAction();
        // Broadcasts that arrive before a listener is set, or that have no action, are dropped.
        if (event != null && listener != null) {
            switch (event) {
                case Intent.ACTION_SCREEN_OFF:
                    listener.onPauseDetection();
                    break;
                case Intent.ACTION_SCREEN_ON:
                    listener.onResumeDetection();
                    break;
                case "find.my.phone.by.clapping.service.search.on.off":
                    listener.onToggleDetection();
                    break;
                case "find.my.phone.by.clapping.service.close":
                    listener.onClose();
                    break;
                case "find.my.phone.by.clapping.service.flash":
                    listener.onToggleFlashlight();
                    break;
                case "find.my.phone.by.clapping.service.vibro":
                    listener.onToggleVibration();
                    break;
            }
        }
    }

    /**
     * Each method matches one action, and onReceive calls at most one of them per broadcast.
     */
    public interface ControlListener{
        void onClose();
        void onToggleFlashlight();
        void onResumeDetection();
        void onPauseDetection();
        void onToggleDetection();
        void onToggleVibration();
    }
}
