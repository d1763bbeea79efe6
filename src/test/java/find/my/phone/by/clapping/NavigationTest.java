/*
 * Drives MainActivity's bottom bar and back button. Each tab must leave exactly one fragment view
 * in the layout, set the title and the info icon, and bring interstitials in at a fixed rate.
 * Sub-screens opened through navigator.showInterstitial must show the back icon and return to the
 * screen they belong to. The privacy screen returns to Settings unless its acceptance is
 * withdrawn.
 */
package find.my.phone.by.clapping;

import android.view.ViewGroup;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends AppTestBase {

    /** The bottom bar switches the screen, every other time through an interstitial; back on it leaves the app. */
    @Test
    public void bottomBarSwitchesScreensWithAnInterstitialEveryOtherTime() {
        startAccepted();
        // Settings comes again at the end, so the fourth switch can be checked against the
        // interstitial rate.
        int[] tabs = {R.id.navigation_settings, R.id.navigation_store, R.id.navigation_home, R.id.navigation_settings};
        String[] tags = {"Settings", "Store", "Game", "Settings"};
        int[] titles = {R.string.settings, R.string.store, R.string.app_name, R.string.settings};
        for (int i = 0; i < tabs.length; i++) {
            click(activity.findViewById(tabs[i]));
            ViewGroup layout = activity.findViewById(R.id.layout);
            assertEquals(1, layout.getChildCount());
            assertTrue(tags[i], shows(tags[i]));
            assertEquals(fragment(tags[i]).getView(), layout.getChildAt(0));
            assertEquals(activity.getString(titles[i]), activity.titleView.getText().toString());
            assertEquals(R.drawable.btn_info, shadowOf(activity.backButton.getDrawable()).getCreatedFromResId());
            // i / 2 + 1 gives one AD_INT after the first and second switches and two after the
            // third and fourth, so an interstitial shows on every other switch, starting with the
            // first.
            assertEquals(i / 2 + 1, Collections.frequency(events(), "AD_INT"));
        }
        // Back on a top-level screen finishes the activity instead of changing screens.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Back from each sub-screen and from the privacy settings returns to the screen it belongs to. */
    @Test
    public void backReturnsToTheRightScreen() {
        prefs.edit().putBoolean("OpenTheme", true).commit();
        startAccepted();
        grant("android.permission.READ_EXTERNAL_STORAGE");
        // Each route lists the tab to start from, the screens opened in order and the screen back
        // must land on. Example: Game, Music, UserMusic, Music opens Music and then UserMusic from
        // Game, and expects back to show Music.
        String[][] routes = {{"Game", "Music", "Game"}, {"Settings", "Music", "Settings"}, {"Game", "Music", "UserMusic", "Music"},
                {"Settings", "Vibration", "Settings"}, {"Settings", "Flashlight", "Settings"}, {"Settings", "Skins", "Settings"}};
        for (String[] route : routes) {
            click(activity.findViewById(route[0].equals("Game") ? R.id.navigation_home : R.id.navigation_settings));
            String screen = null, back = route[route.length - 1];
            for (int i = 1; i < route.length - 1; i++) {
                // screen keeps the last one opened, which is the one back is pressed on.
                activity.navigator.showInterstitial(screen = route[i]);
                idle();
            }
            assertTrue(screen, shows(screen));
            // A sub-screen swaps the info icon for the back icon.
            assertEquals(R.drawable.ic_btn_back, shadowOf(activity.backButton.getDrawable()).getCreatedFromResId());
            click(activity.backButton);
            assertTrue(screen + " -> " + back, shows(back));
        }
        click(activity.findViewById(R.id.textPrivacyPolicy));
        assertTrue(shows("Privacy"));
        // onBackPressed does not idle, so idle runs the fragment change before the check.
        activity.onBackPressed();
        idle();
        assertTrue(shows("Settings"));
        assertFalse(activity.isFinishing());
        // Once the acceptance is withdrawn, the prompt is not left for Settings: back leaves the app.
        click(dialogView("Privacy", R.id.checkPolicyStatus));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private boolean shows(String tag) {
        // A tag with no fragment gives false instead of a NullPointerException.
        return fragment(tag) != null && fragment(tag).isVisible();
    }
}
