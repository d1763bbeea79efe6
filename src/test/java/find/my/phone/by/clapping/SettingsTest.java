/*
 * Drives the settings tab and the screens, links and controls reached from it. openSettings stores
 * the given keys as true, grants the microphone and camera, and opens the tab. It then drains the
 * service starts made during startup, so later checks see only their own starts. The tests cover
 * the switches and their keys, the rows that open screens, the theme button's unlock, the external
 * links, and the volume bar with the hardware keys.
 */
package find.my.phone.by.clapping;

import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import app.ads.AdManager;
import app.ads.SoundPlayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends ScreenTestBase {

    private void openSettings(String... keys) {
        for (String key : keys) prefs.edit().putBoolean(key, true).commit();
        grant("android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        startAccepted();
        openTab(R.id.navigation_settings);
        // The result is discarded; the call only empties the recorded service starts.
        serviceActions();
    }

    @Test
    public void switchesSaveTheirKeys() {
        openSettings("isOn", "OpenVibration", "OpenFlashlight");
        // Vibration and flashlight send the update action on each tap, while power-save and double
        // clap send nothing.
        toggle(activity, R.id.buttonVibration, R.id.switchVibration, "isVibrationOn", List.of(UPDATE));
        toggle(activity, R.id.buttonFlashlight, R.id.switchFlashlight, "isFlashlightOn", List.of(UPDATE));
        toggle(activity, R.id.buttonSafeEnergy, R.id.switchSafeEnergy, "isPowerSafeMode", List.of());
        toggle(activity, R.id.buttonDoubleClap, R.id.switchDoubleClap, "isDoubleClap", List.of());
    }

    @Test
    public void rowsOpenTheirScreens() {
        openSettings();
        // The version row is the label and the version string joined by one space.
        assertEquals(activity.getString(R.string.Settings_Version) + " " + activity.getString(R.string.appVersion),
                ((TextView) activity.findViewById(R.id.textAppVersion)).getText().toString());
        int[] rows = {R.id.panelChooseMusic, R.id.panelChooseVibration, R.id.panelChooseFlashlight};
        String[] screens = {"Music", "Vibration", "Flashlight"};
        for (int i = 0; i < rows.length; i++) {
            click(activity.findViewById(rows[i]));
            assertTrue(screens[i], fragment(screens[i]).isVisible());
            activity.onBackPressed();
            idle();
        }
        // The first tap on the locked theme sets the current feature to OPEN_THEMES and unlocks
        // it; only the second tap opens Skins.
        click(activity.findViewById(R.id.buttonTheme));
        assertEquals(AdManager.Feature.OPEN_THEMES, AdManager.currentFeature);
        assertTrue(prefs.getBoolean("OpenTheme", false));
        click(activity.findViewById(R.id.buttonTheme));
        assertTrue(fragment("Skins").isVisible());
        activity.onBackPressed();
        idle();

        // Rate opens as a fragment, and more games opens the store link from resources.
        click(activity.findViewById(R.id.buttonRate));
        assertTrue(fragment("Rate").isVisible());
        click(activity.findViewById(R.id.buttonMoreGames));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.GoogleConsoleLink), store.getDataString());
        click(activity.findViewById(R.id.textPrivacyPolicy));
        // Privacy opened from settings carries Privacy false in its arguments.
        assertFalse(fragment("Privacy").getArguments().getBoolean("Privacy"));
    }

    @Test
    public void volumeBarSetsTheMusicVolumeAndKeysMoveIt() throws Exception {
        // Resets SoundPlayer's static pool and ids so that the loading started by this test is
        // what gets observed. The loop then waits up to 5 s for the last of the seven ids to
        // become non-zero.
        SoundPlayer.pool = null;
        SoundPlayer.soundIds = new int[7];
        openSettings("OpenSound");
        long end = System.currentTimeMillis() + 5000;
        while (SoundPlayer.soundIds[6] == 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        AudioManager audio = (AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        SeekBar bar = activity.findViewById(R.id.seekBarVolume);
        // Drags from a quarter to three quarters of the bar's width; the music stream must take
        // the resulting progress, and react0 plays as a preview.
        drag(bar, bar.getWidth() / 4f, bar.getWidth() * 3 / 4f);
        assertEquals(bar.getProgress(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(shadowOf(SoundPlayer.pool).wasResourcePlayed(R.raw.react0));
        int volume = bar.getProgress();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(volume + 1, bar.getProgress());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(volume - 1, bar.getProgress());
    }

    private static void drag(SeekBar bar, float from, float to) {
        // All events share down time t, 10 ms apart at mid-height, with a midpoint move, so the
        // SeekBar sees a drag rather than a tap.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }
}
