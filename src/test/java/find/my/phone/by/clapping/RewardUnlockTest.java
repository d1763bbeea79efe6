/*
 * Taps locked features and checks, through assertUnlocked, that each tap stores exactly its own
 * Open key as true and changes no other. The unlocked set accumulates during a test, so each check
 * compares the stored keys with every key unlocked so far. Feature buttons unlock the plain keys.
 * Locked rows in the music, vibration and flashlight lists unlock the key suffixed with their
 * position, and that row becomes the checked one in place of row 0.
 */
package find.my.phone.by.clapping;

import android.view.View;
import android.widget.CompoundButton;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;

public class RewardUnlockTest extends ScreenTestBase {
    /**
     * Keys expected to be true so far; JUnit makes a new instance per test method, so each test
     * starts with an empty set.
     */
    private final Set<String> unlocked = new HashSet<>();

    @Test
    public void completedAdUnlocksTheGameFeatureAndTheScreenShowsIt() {
        startAccepted();
        assertUnlocks(R.id.buttonVibration, "OpenVibration");
        // Unlocking vibration also hides its lock icon and turns both its switch and isVibrationOn
        // on.
        assertEquals(View.GONE, activity.findViewById(R.id.iconLockVibration).getVisibility());
        assertTrue(((CompoundButton) activity.findViewById(R.id.switchVibration)).isChecked());
        assertTrue(prefs.getBoolean("isVibrationOn", false));
        assertUnlocks(R.id.buttonFlashlight, "OpenFlashlight");
        assertEquals(View.GONE, activity.findViewById(R.id.iconLockFlashlight).getVisibility());
        assertUnlocks(R.id.buttonMusic, "OpenSound");
        assertEquals(View.GONE, activity.findViewById(R.id.iconLockMusic).getVisibility());
    }

    /** Each feature's reward goes to its own unlock, the level picking the position. */
    @Test
    public void rewardIsRoutedByFeatureAndLevel() {
        startAccepted();
        openTab(R.id.navigation_settings);
        assertUnlocks(R.id.buttonTheme, "OpenTheme");
        assertEquals(View.GONE, activity.findViewById(R.id.iconLockTheme).getVisibility());
        // Row 4 of the music list unlocks OpenSound4, so the suffix is the row's position.
        pickLocked(R.id.panelChooseMusic, "Music", 4, "OpenSound4");
        pickLocked(R.id.panelChooseVibration, "Vibration", 2, "OpenVibration2");
        pickLocked(R.id.panelChooseFlashlight, "Flashlight", 1, "OpenFlashlight1");
    }

    private void pickLocked(int panel, String screen, int position, String key) {
        click(activity.findViewById(panel));
        click(row(screen, position));
        assertUnlocked(key);
        // The unlocked row becomes the selected one and row 0 loses its check.
        assertTrue(key, checked(row(screen, position)));
        assertFalse(key, checked(row(screen, 0)));
        // Going back returns to settings so the next panel can be opened.
        activity.onBackPressed();
        idle();
    }

    private void assertUnlocks(int button, String key) {
        click(activity.findViewById(button));
        assertUnlocked(key);
    }

    /** The key is saved and no other unlock key changed. */
    private void assertUnlocked(String key) {
        unlocked.add(key);
        Set<String> saved = new HashSet<>();
        // Only keys stored as true count, so a key saved as false does not pass as unlocked.
        for (String k : prefs.getAll().keySet())
            if (k.startsWith("Open") && prefs.getBoolean(k, false)) saved.add(k);
        assertEquals(unlocked, saved);
    }
}
