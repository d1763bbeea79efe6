/*
 * Opens the vibration and flashlight pickers from Settings, with mode 1 preset through
 * OpenVibration1 and OpenFlashlight1. Picking row 1 should save 1 under the mode's key and move
 * the check mark from row 0. Picking locked row 2 should record the feature and level 2 in
 * AdManager for an ad unlock.
 */
package find.my.phone.by.clapping;

import org.junit.Test;

import app.ads.AdManager;

import static org.junit.Assert.*;

public class ModePickersTest extends ScreenTestBase {

    @Test
    public void unlockedModeIsSavedAndCheckedLockedAsksForAd() {
        prefs.edit().putBoolean("OpenVibration1", true).putBoolean("OpenFlashlight1", true).commit();
        startAccepted();
        openTab(R.id.navigation_settings);
        pick(R.id.panelChooseVibration, "Vibration", "currentVibration", AdManager.Feature.CHANGE_VIBRATION);
        // onBackPressed does not idle, so idle finishes the return to Settings before the next
        // panel is clicked.
        activity.onBackPressed();
        idle();
        pick(R.id.panelChooseFlashlight, "Flashlight", "currentFlashlight", AdManager.Feature.CHANGE_FLASHLIGHT);
    }

    private void pick(int panel, String screen, String key, AdManager.Feature feature) {
        click(activity.findViewById(panel));
        assertTrue(checked(row(screen, 0)));
        click(row(screen, 1));
        assertEquals(key, 1, prefs.getInt(key, 0));
        assertTrue(checked(row(screen, 1)));
        assertFalse(checked(row(screen, 0)));
        // Cleared first, so the next assertion proves that the locked click set it.
        AdManager.currentFeature = null;
        click(row(screen, 2));
        assertEquals(feature, AdManager.currentFeature);
        // The level recorded is the locked row's index, here 2.
        assertEquals(2, AdManager.featureLevel);
    }
}
