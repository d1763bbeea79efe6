/*
 * Drives the service into opening the main activity and checks what the activity does with the
 * intent it receives. Each test starts the accepted app and switches the service on through
 * AppTestBase. It then triggers the service, either by a clap or by broadcasting a notification
 * button's action. The test takes the activity start the service requested and hands it to open(),
 * so the assertions see the app as that intent leaves it. The music stream volume is set directly
 * because the low-volume info depends on it.
 */
package find.my.phone.by.clapping;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.ads.GameFragment;
import app.ads.Prefs;
import find.my.phone.by.clapping.service.ServiceDetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the app does when the service opens it (job 22), and the locked notification buttons that open it (job 20). */
public class PendingActionTest extends AppTestBase {

    @Test
    public void serviceOpensTheAppWhichShowsTheRatingOnce() throws Exception {
        // Seeds the rating counter so that the open caused by the service shows the Rate dialog;
        // the later start() checks that it is shown only once.
        prefs.edit().putInt("mCountRating", 3).commit();
        startAccepted();
        ServiceDetector service = switchServiceOn();
        // A non-zero volume keeps the low-volume info of the third test from appearing instead.
        volume(5);
        service.onClap();
        // The clap makes the service request an activity start; open() delivers that intent to the
        // activity.
        open(shadowOf(app).getNextStartedActivity());
        assertNotNull(fragment("Rate"));
        start();
        assertNull(fragment("Rate"));
    }

    @Test
    public void lockedNotificationButtonsOpenTheAppToTheirHighlightOrTheCameraRequest() throws Exception {
        startAccepted();
        switchServiceOn();
        // This is the vibration button's broadcast action: the opened game screen animates the
        // vibration layout once and leaves the flashlight layout still.
        app.sendBroadcast(new Intent("find.my.phone.by.clapping.service.vibro"));
        idle();
        open(shadowOf(app).getNextStartedActivity());
        GameFragment game = fragment("Game");
        assertEquals(1, shadowOf(game.vibrationLayout).getAnimations().size());
        assertEquals(0, shadowOf(game.flashlightLayout).getAnimations().size());

        // The app is in the background; the service's start brings it to the front.
        controller.pause().stop();
        app.sendBroadcast(new Intent("find.my.phone.by.clapping.service.flash"));
        idle();
        // With the activity stopped, the service still requests a start; after the restart, the
        // existing game fragment applies the flashlight highlight.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        controller.restart().resume();
        idle();
        assertEquals(1, shadowOf(game.flashlightLayout).getAnimations().size());

        // Once the flashlight is unlocked, the same button leads to the camera permission request
        // instead of a highlight.
        Prefs.openFlashlight = true;
        app.sendBroadcast(new Intent("find.my.phone.by.clapping.service.flash"));
        idle();
        open(shadowOf(app).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.permission_camera), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void lowVolumeInfoAndSkinsAfterAThemeChange() throws Exception {
        startAccepted();
        ServiceDetector service = switchServiceOn();
        // At volume 0 the opened app shows the Info dialog with the low-volume message.
        volume(0);
        service.onClap();
        open(shadowOf(app).getNextStartedActivity());
        assertEquals(activity.getString(R.string.msg_low_volume), this.<TextView>dialogView("Info", R.id.textInfo).getText().toString());

        // Choosing a skin starts a new activity; opening that intent lands on the Skins screen
        // with the settings tab selected.
        activity.onSkinSelected();
        open(shadowOf(activity).getNextStartedActivity());
        assertNotNull(activity.findFragmentByTags("Skins"));
        assertEquals(R.id.navigation_settings, activity.bottomNav.getSelectedItemId());
    }

    /**
     * Sets the music stream directly, with no UI flags, so no volume panel is involved.
     */
    private void volume(int level) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
    }
}
