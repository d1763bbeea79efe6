/*
 * Opens the Rate dialog from the settings tab and follows the two paths a star choice leads to.
 * touch() sends a down and an up event to a star view, then idles the main looper so the dialog's
 * reaction is applied before the assertions. The star ids count from zero: imageViewStar3 is the
 * fourth star and imageViewStar2 the third. Closing the dialog on either path stores -1 under
 * "mCountRating".
 */
package find.my.phone.by.clapping;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RatingTest extends AppTestBase {

    /** Four stars: thanks and the store page; closing the dialog saves "mCountRating" -1. */
    @Test
    public void fourStarsThankAndOpenTheStorePage() {
        openRating();
        // Four stars replace the dial with the thanks view and open the store page at once.
        touch(R.id.imageViewStar3);
        assertEquals(View.VISIBLE, dialogView("Rate", R.id.thanks).getVisibility());
        assertEquals(View.GONE, dialogView("Rate", R.id.dial).getVisibility());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The store link is built from the app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), page.getDataString());
        // Tapping the thanks view closes the dialog.
        click(dialogView("Rate", R.id.thanks));
        assertNull(fragment("Rate"));
        assertEquals(-1, prefs.getInt("mCountRating", 0));
    }

    /** Three stars: the review layer, Send thanks; dismissing with back saves "mCountRating" -1. */
    @Test
    public void threeStarsAskForAReview() {
        openRating();
        // Three stars show the review layer and start no activity.
        touch(R.id.imageViewStar2);
        assertEquals(View.VISIBLE, dialogView("Rate", R.id.layerReview).getVisibility());
        assertEquals(View.GONE, dialogView("Rate", R.id.layerRate).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(dialogView("Rate", R.id.buttonSend));
        assertEquals(View.VISIBLE, dialogView("Rate", R.id.thanks).getVisibility());
        ((DialogFragment) fragment("Rate")).getDialog().onBackPressed();
        idle();
        assertNull(fragment("Rate"));
        assertEquals(-1, prefs.getInt("mCountRating", 0));
    }

    private void openRating() {
        startAccepted();
        click(activity.findViewById(R.id.navigation_settings));
        click(activity.findViewById(R.id.buttonRate));
    }

    private void touch(int star) {
        View view = dialogView("Rate", star);
        // Raw events with zero times and coordinates are used instead of performClick; idle then
        // runs the work they post.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }
}
