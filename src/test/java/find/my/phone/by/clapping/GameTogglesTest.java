/*
 * Checks the Game screen's three switches and its hide button, with microphone and camera granted
 * and the service already on. Each switch should save its preference key and send the listed
 * service actions, with power-safe sending none. Hide should start the home screen.
 */
package find.my.phone.by.clapping;

import android.content.Intent;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GameTogglesTest extends ScreenTestBase {

    @Test
    public void togglesSaveTheirKeysAndUpdateTheServiceAndHideGoesHome() {
        prefs.edit().putBoolean("isOn", true).putBoolean("OpenVibration", true).putBoolean("OpenFlashlight", true).commit();
        grant("android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        startAccepted();
        serviceActions();
        toggle(activity, R.id.buttonSafeEnergy, R.id.switchSafeEnergy, "isPowerSafeMode", List.of());
        toggle(activity, R.id.buttonVibration, R.id.switchVibration, "isVibrationOn", List.of(UPDATE));
        toggle(activity, R.id.buttonFlashlight, R.id.switchFlashlight, "isFlashlightOn", List.of(UPDATE));

        click(activity.findViewById(R.id.buttonHide));
        Intent home = shadowOf(activity).getNextStartedActivity();
        // ACTION_MAIN with CATEGORY_HOME is the intent that shows the home screen.
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
