/*
 * Covers the privacy prompt from both ways in. On the first run it blocks until accepted; from
 * Settings it opens as a cancellable form that can withdraw the acceptance. Each test starts the
 * activity through AppTestBase and reads the outcome from the dialog's views and
 * SharedPreferences.
 */
package find.my.phone.by.clapping;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartPrivacyTest extends AppTestBase {

    /** A first run shows the privacy prompt, which back does not cancel, in the saved skin. */
    @Test
    public void firstRunShowsTheUncancellablePromptInTheSavedSkin() {
        // Saved before start so the activity picks its theme from it; the resolved colorPrimary
        // must then equal skin2Primary.
        prefs.edit().putInt("currentSkin", 2).commit();
        start();
        TypedValue primary = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(activity.getColor(R.color.skin2Primary), primary.data);
        Dialog prompt = ((DialogFragment) fragment("Privacy")).getDialog();
        assertTrue(prompt.isShowing());
        assertEquals(View.VISIBLE, dialogView("Privacy", R.id.buttonAccept).getVisibility());
        // A cancellable dialog would close on back; this one must still show after the main looper
        // runs.
        prompt.onBackPressed();
        idle();
        assertTrue(prompt.isShowing());
        assertTrue(fragment("Privacy").isVisible());
    }

    /** "Privacy policy" opens the text; Accept saves the acceptance and opens the Game screen. */
    @Test
    public void acceptingThePromptOpensGame() {
        start();
        click(dialogView("Privacy", R.id.buttonPrivacyPolicy));
        assertEquals(View.VISIBLE, dialogView("Privacy", R.id.PrivacyView).getVisibility());
        assertEquals(View.GONE, dialogView("Privacy", R.id.buttonPrivacyPolicy).getVisibility());
        click(dialogView("Privacy", R.id.buttonAccept));
        assertTrue(prefs.getBoolean("PrivacyPoliticsApplied", false));
        // Accepting removes the Privacy fragment entirely rather than hiding it.
        assertEquals(null, fragment("Privacy"));
        assertTrue(fragment("Game").isVisible());
    }

    /** From Settings: the settings mode saves "Personal"; unchecking the policy withdraws it and shows the prompt. */
    @Test
    public void privacySettingsSavePersonalAndWithdrawTheAcceptance() {
        startAccepted();
        click(activity.findViewById(R.id.navigation_settings));
        click(activity.findViewById(R.id.textPrivacyPolicy));
        assertEquals(View.GONE, dialogView("Privacy", R.id.buttonAccept).getVisibility());
        assertEquals(View.VISIBLE, dialogView("Privacy", R.id.PrivacyView).getVisibility());
        assertTrue(((DialogFragment) fragment("Privacy")).isCancelable());
        click(dialogView("Privacy", R.id.checkPersonalAds));
        // The default here is true, so this passes only if the click stored false.
        assertFalse(prefs.getBoolean("Personal", true));
        click(dialogView("Privacy", R.id.checkPolicyStatus));
        // The key is removed, not set to false, so contains() is the check.
        assertFalse(prefs.contains("PrivacyPoliticsApplied"));
        // After withdrawing, the same dialog turns into the first-run form: Accept is shown, the
        // status box is hidden, and back no longer cancels.
        assertEquals(View.VISIBLE, dialogView("Privacy", R.id.buttonAccept).getVisibility());
        assertEquals(View.GONE, dialogView("Privacy", R.id.checkPolicyStatus).getVisibility());
        assertFalse(((DialogFragment) fragment("Privacy")).isCancelable());
    }
}
