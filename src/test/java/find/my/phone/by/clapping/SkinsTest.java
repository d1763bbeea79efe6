/*
 * Checks the skin chooser. With themes unlocked and skin 1 stored, the Skins screen marks skin 1.
 * Choosing skin 2 stores it and finishes the activity. The test then builds a new MainActivity
 * from the restart intent and checks its theme and selection. assertSelected requires that only
 * the chosen button shows the Selected text and is disabled.
 */
package find.my.phone.by.clapping;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SkinsTest extends ScreenTestBase {

    @Test
    public void choosingASkinSavesItAndRecreatesTheActivityWithItsTheme() {
        prefs.edit().putBoolean("OpenTheme", true).putInt("currentSkin", 1).commit();
        startAccepted();
        openTab(R.id.navigation_settings);
        click(activity.findViewById(R.id.buttonTheme));
        assertSelected(1);

        click(activity.findViewById(R.id.buttonSkin2));
        assertEquals(2, prefs.getInt("currentSkin", 0));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // Robolectric does not relaunch the finished activity, so the restart intent is built by
        // hand and the new activity replaces the test's activity.
        activity = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        idle();
        // The stored skin 2 gives Theme2.
        assertEquals(R.style.Theme2, activity.getThemeResId());
        assertSelected(2);
    }

    private void assertSelected(int skin) {
        int[] buttons = {R.id.buttonSkin0, R.id.buttonSkin1, R.id.buttonSkin2, R.id.buttonSkin3};
        assertTrue(fragment("Skins").isVisible());
        for (int i = 0; i < buttons.length; i++) {
            TextView button = activity.findViewById(buttons[i]);
            assertEquals(i == skin, button.getText().toString().equals(activity.getString(R.string.Settings_Selected)));
            assertEquals(i != skin, button.isEnabled());
        }
    }
}
