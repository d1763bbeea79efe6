/*
 * Shared helpers for tests that drive the main screens through AppTestBase's activity, app and
 * prefs. They read the alert shown last and press its button. They drain the service starts
 * Robolectric recorded, keeping only those aimed at ServiceDetector. They lay out a fragment's
 * list so its rows exist, and tap a toggle on and then off while checking the switch, the pref and
 * the service commands together. The alert and service helpers read and consume shared Robolectric
 * state, so the order of calls matters.
 */
package find.my.phone.by.clapping;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import find.my.phone.by.clapping.service.ServiceDetector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the screens: the shown alert, the service actions asked for, list rows, analytics. */
public abstract class ScreenTestBase extends AppTestBase {
    /**
     * The service action that SettingsTest expects after the vibration and flashlight switches
     * change.
     */
    protected static final String UPDATE = "find.my.phone.by.clapping.service.update";

    /** The message of the alert dialog shown last, or null when none shows. */
    protected static String alertMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so a dialog that is not showing counts as no
        // alert.
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the alert's only button. */
    protected static void alertOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so the work the button's click triggers, such as permission requests or activity
        // starts, is done before the caller checks it.
        idle();
    }

    /** The actions of the ServiceDetector starts the app asked for since the last call ("" for none). */
    protected List<String> serviceActions() {
        List<String> actions = new ArrayList<>();
        // Each getNextStartedService call removes the intent it returns, so one call drains the
        // queue and the next sees only newer starts. A start without an action is recorded as "".
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (i.getComponent().getClassName().equals(ServiceDetector.class.getName()))
                actions.add(i.getAction() == null ? "" : i.getAction());
        return actions;
    }

    /** Row of the list on the screen with the given tag. */
    protected View row(String tag, int position) {
        RecyclerView list = fragment(tag).getView().findViewById(R.id.list);
        // Measuring and laying out at a fixed 480 by 1600 makes the RecyclerView bind its visible
        // rows; otherwise findViewHolderForAdapterPosition finds no holder. The position must fall
        // among the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static boolean checked(View row) {
        // A row counts as chosen when its image view is visible.
        return row.findViewById(R.id.image).getVisibility() == View.VISIBLE;
    }

    /** Taps a toggle on and off: its switch and key follow; the service is asked for the given actions each time. */
    protected void toggle(Activity screen, int button, int switchId, String key, List<String> actions) {
        CompoundButton view = screen.findViewById(switchId);
        // The first tap turns it on and the second off. The pref default is the opposite of the
        // expected value, so a missing key fails.
        for (boolean on : new boolean[]{true, false}) {
            click(screen.findViewById(button));
            assertEquals(key, on, view.isChecked());
            assertEquals(key, on, prefs.getBoolean(key, !on));
            // The same action list is expected on both taps.
            assertEquals(key, actions, serviceActions());
        }
    }

    protected void openTab(int id) {
        // Selects the tab through the bottom navigation, then idles so its fragment is shown.
        activity.bottomNav.setSelectedItemId(id);
        idle();
    }
}
