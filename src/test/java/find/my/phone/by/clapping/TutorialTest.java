/*
 * Drives the three-page tutorial opened by buttonBack: paging with Next, the last page's Finish
 * label, and the phone page reacting to detections from the running service. It also checks the
 * main_tutorial flag that Finish or Skip sets. The second test checks Skip from the Settings and
 * Store tabs.
 */
package find.my.phone.by.clapping;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;

import app.tutorial.PhoneTutorialFragment;
import app.tutorial.TutorialFragment;
import find.my.phone.by.clapping.service.ServiceDetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TutorialTest extends AppTestBase {

    @Test
    public void infoButtonOpensThreePagesWhosePhoneTurnsOnEachWhistle() throws Exception {
        startAccepted();
        ServiceDetector service = switchServiceOn();
        click(activity.findViewById(R.id.buttonBack));
        TutorialFragment tutorial = fragment("TutorialMain");
        assertEquals(3, tutorial.pager.getAdapter().getCount());
        click(tutorial.nextButton);
        assertEquals(1, tutorial.pager.getCurrentItem());
        assertEquals(View.VISIBLE, tutorial.skipButton.getVisibility());
        click(tutorial.nextButton);
        assertEquals(2, tutorial.pager.getCurrentItem());
        assertEquals(View.GONE, tutorial.skipButton.getVisibility());
        assertEquals(activity.getString(R.string.Tutor_Finish), tutorial.nextButton.getText().toString());
        PhoneTutorialFragment phone = null;
        // Picks the phone page from the pager's child fragments; if none is attached, phone stays
        // null and the loop throws.
        for (Fragment page : tutorial.getChildFragmentManager().getFragments())
            if (page instanceof PhoneTutorialFragment) phone = (PhoneTutorialFragment) page;
        for (int whistle = 1; whistle <= 2; whistle++) {
            // Cleared before every onClap so each call counts. The phone icon must hold one more
            // animation after each call: 1, then 2.
            service.lastDetectionMs = 0;
            service.onClap();
            idle();
            assertEquals(whistle, shadowOf(phone.phoneIcon).getAnimations().size());
        }
        // The flag is still false after paging to the last page; the Finish tap below sets it.
        assertFalse(prefs.getBoolean("main_tutorial", false));
        click(tutorial.nextButton);
        assertNull(fragment("TutorialMain"));
        assertTrue(prefs.getBoolean("main_tutorial", false));
    }

    @Test
    public void skipClosesTheTutorialOpenedFromSettingsAndStore() {
        startAccepted();
        for (int tab : new int[]{R.id.navigation_settings, R.id.navigation_store}) {
            // Switches tabs directly on the bottom bar; idle() lets the fragment change finish
            // before buttonBack is looked up.
            activity.bottomNav.setSelectedItemId(tab);
            idle();
            click(activity.findViewById(R.id.buttonBack));
            TutorialFragment tutorial = fragment("TutorialMain");
            assertNotNull(tutorial);
            click(tutorial.skipButton);
            assertNull(fragment("TutorialMain"));
        }
        assertTrue(prefs.getBoolean("main_tutorial", false));
    }
}
