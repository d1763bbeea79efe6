package app.service.sound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import find.my.phone.by.clapping.service.ServiceDetector.ServiceCommandListener;

/**
 * Forwards screen on/off broadcasts and the app's own service command actions to a single
 * listener.
 */
public class ScreenEventReceiver extends BroadcastReceiver {

    public ControlListener listener;

    /**
     * Every action handled in onReceive must also be listed here, or that broadcast never reaches
     * onReceive.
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
        // The casts below throw ClassCastException if the listener does not also implement
        // ServiceCommandListener.
        if (event != null && listener != null) {
            switch (event) {
                case Intent.ACTION_SCREEN_OFF:
                    ((ServiceCommandListener) listener).onScreenOff();
                    break;
                case Intent.ACTION_SCREEN_ON:
                    ((ServiceCommandListener) listener).onScreenOn();
                    break;
                case "find.my.phone.by.clapping.service.search.on.off":
                    ((ServiceCommandListener) listener).onSearchOnOff();
                    break;
                case "find.my.phone.by.clapping.service.close":
                    ((ServiceCommandListener) listener).onClose();
                    break;
                case "find.my.phone.by.clapping.service.flash":
                    ((ServiceCommandListener) listener).onFlash();
                    break;
                case "find.my.phone.by.clapping.service.vibro":
                    ((ServiceCommandListener) listener).onVibro();
                    break;
            }
        }
    }

    public interface ControlListener{
        void onClose();
        void onToggleFlashlight();
        void onResumeDetection();
        void onPauseDetection();
        void onToggleDetection();
        void onToggleVibration();
    }
}
