/*
 * Exercises the running ServiceDetector through its notification and through the commands the app
 * sends it. The notification with id 101 is rebuilt from its RemoteViews into a FrameLayout on
 * every call. That way icon() reads the drawable resource currently set on a button, and tap()
 * clicks a freshly built button. Commands the app sends are not delivered by themselves;
 * deliverCommands hands each queued start to the service's onStartCommand. Listening is observed
 * through detectorThread, which is null while paused and set while listening.
 */
package find.my.phone.by.clapping;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import app.ads.GameFragment;
import find.my.phone.by.clapping.service.ServiceDetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service's notification buttons (job 20), the screen and app state and the app's commands (job 21). */
public class ServiceControlTest extends AppTestBase {

    @Test
    public void notificationButtonsSwitchTheServiceAndTheirIconsFollow() throws Exception {
        // Unlocks vibration and flashlight and grants the camera, so their notification buttons
        // switch the feature instead of asking for anything.
        prefs.edit().putBoolean("OpenVibration", true).putBoolean("OpenFlashlight", true).commit();
        grant("android.permission.CAMERA");
        startAccepted();
        ServiceDetector service = switchServiceOn();
        GameFragment game = fragment("Game");
        assertEquals(R.drawable.notification_btn_on, icon(R.id.notificationButtonOffOn));
        assertEquals(R.drawable.notification_ic_vibrations_off, icon(R.id.notificationButtonVibro));
        assertEquals(R.drawable.notification_ic_flashlight_off, icon(R.id.notificationButtonFlash));
        assertEquals(R.drawable.notification_btn_close, icon(R.id.notificationButtonClose));

        tap(R.id.notificationButtonVibro);
        // The notification button changes both the stored pref and the game screen's switch.
        assertTrue(prefs.getBoolean("isVibrationOn", false) && game.vibration.isChecked());
        assertEquals(R.drawable.notification_ic_vibrations_on, icon(R.id.notificationButtonVibro));
        tap(R.id.notificationButtonFlash);
        assertTrue(prefs.getBoolean("isFlashlightOn", false) && game.flashlight.isChecked());
        assertEquals(R.drawable.notification_ic_flashlight_on, icon(R.id.notificationButtonFlash));

        // OffOn pauses listening without stopping the service, and a second tap resumes it.
        tap(R.id.notificationButtonOffOn);
        assertNull(service.detectorThread);
        assertEquals(R.drawable.notification_btn_off, icon(R.id.notificationButtonOffOn));
        tap(R.id.notificationButtonOffOn);
        assertNotNull(service.detectorThread);
        assertEquals(R.drawable.notification_btn_on, icon(R.id.notificationButtonOffOn));

        // Close makes the service stop itself and turns the app's service switch and isOn off.
        tap(R.id.notificationButtonClose);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(game.service.isChecked() || prefs.getBoolean("isOn", true));
    }

    @Test
    public void inPowerSaveScreenAndAppStatePauseAndResumeListening() throws Exception {
        // Power-save mode is what makes the screen state and the app state pause listening.
        prefs.edit().putBoolean("isPowerSafeMode", true).commit();
        startAccepted();
        ServiceDetector service = switchServiceOn();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(service.detectorThread);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertNotNull(service.detectorThread);
        // Stopping the activity queues a command for the service; listening only pauses once
        // deliverCommands passes that command on.
        controller.pause().stop();
        deliverCommands(service);
        assertNull(service.detectorThread);
        controller.restart().resume();
        deliverCommands(service);
        assertNotNull(service.detectorThread);

        // With power-save turned off, screen off leaves listening running.
        click(activity.findViewById(R.id.switchSafeEnergy));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNotNull(service.detectorThread);
    }

    @Test
    public void updateRebuildsTheNotificationAndInitSoundReloadsTheSounds() throws Exception {
        // OpenSound5 unlocks row 5 of the sound list, which is chosen below.
        prefs.edit().putBoolean("OpenFlashlight", true).putBoolean("OpenSound", true).putBoolean("OpenSound5", true).commit();
        grant("android.permission.CAMERA");
        startAccepted();
        ServiceDetector service = switchServiceOn();
        // The flashlight switch queues the update command; delivering it rebuilds the notification
        // with the flashlight icon on.
        click(activity.findViewById(R.id.switchFlashlight));
        deliverCommands(service);
        assertEquals(R.drawable.notification_ic_flashlight_on, icon(R.id.notificationButtonFlash));

        click(activity.findViewById(R.id.buttonMusic));
        RecyclerView list = fragment("Music").getView().findViewById(R.id.list);
        // Choosing row 5 queues a command that makes the service reload its sounds.
        click(list.findViewHolderForAdapterPosition(5).itemView);
        // The array reference is kept so the loop below can tell when the reload has replaced it.
        int[] sounds = service.soundPlayer.soundIds;
        deliverCommands(service);
        long end = System.currentTimeMillis() + 5000;
        while (service.soundPlayer.soundIds == sounds && System.currentTimeMillis() < end) Thread.sleep(20);
        service.onClap();
        // The clap then plays react5, the sound of the chosen row.
        assertTrue(shadowOf(service.soundPlayer.soundPool).wasResourcePlayed(R.raw.react5));
    }

    /** Delivers to the running service the commands the app sent it since. */
    private void deliverCommands(ServiceDetector service) {
        for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; )
            service.onStartCommand(command, 0, 2);
        idle();
    }

    /** The notification as the status bar shows it. */
    private View notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds a view from the contentView of the notification posted last, so it shows the
        // latest state.
        return shadowOf(manager).getNotification(101).contentView.apply(app, new FrameLayout(app));
    }

    private int icon(int button) {
        // Robolectric records which resource a drawable was created from, and that resource
        // identifies the icon state.
        return shadowOf(((ImageView) notification().findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    private void tap(int button) {
        notification().findViewById(button).performClick();
        idle();
    }
}
