/*
 * Walks each runtime permission the app requests through its stages and checks the alert shown at
 * each one. For each permission, ask() first has the system report that a rationale is due, then
 * that it isn't, then refuses the request. It checks the alert text and the request code at every
 * stage. It finally checks that the last alert leads to this app's details settings page with a
 * rule toast. Preferences are seeded so that the flashlight and the sound row are already unlocked
 * and go straight to their permission checks.
 */
package find.my.phone.by.clapping;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PermissionsTest extends ScreenTestBase {

    @Test
    public void rationaleThenRequestThenAfterARefusalTheAppSettings() {
        // isOn false leaves the service off, so its button asks for the microphone; the Open keys
        // unlock the flashlight and row 7 of the sound list.
        prefs.edit().putBoolean("isOn", false).putBoolean("OpenFlashlight", true)
                .putBoolean("OpenSound", true).putBoolean("OpenSound7", true).commit();
        startAccepted();
        ask(R.id.buttonService, "android.permission.RECORD_AUDIO", 429, R.string.permission_mic_info,
                R.string.permission_mic, R.string.permission_mic_last, R.string.permission_mic_rule);
        ask(R.id.buttonFlashlight, "android.permission.CAMERA", 431, R.string.permission_camera_info,
                R.string.permission_camera, R.string.permission_camera_last, R.string.permission_camera_rule);
        // The storage request comes from row 7 of the Music screen, so that screen is opened first
        // and ask is given -1.
        click(activity.findViewById(R.id.buttonMusic));
        ask(-1, "android.permission.READ_EXTERNAL_STORAGE", 430, R.string.permission_storage_info,
                R.string.permission_storage, R.string.permission_storage_last, R.string.permission_storage_rule);
    }

    /** Taps the view (-1: the "your sound" row) asking for the permission, as the system answers each time. */
    private void ask(int view, String permission, int code, int rationale, int first, int last, int rule) {
        // With a rationale due, the first alert is the info text shown before the request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        tap(view);
        assertRequestAfter(rationale, permission, code);
        // Without a rationale, the same tap shows the first-ask text instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        tap(view);
        assertRequestAfter(first, permission, code);
        // A grant result of -1 is a denial.
        activity.onRequestPermissionsResult(code, new String[]{permission}, new int[]{-1});
        idle();
        // Some refusals show the last-chance alert at once; others show it only on the next tap,
        // so the view is tapped again when no alert is showing.
        if (alertMessage() == null) tap(view);
        assertEquals(activity.getString(last), alertMessage());
        // Confirming the last alert must open this app's settings page and toast the permission's
        // rule.
        alertOk();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertEquals(activity.getString(rule), ShadowToast.getTextOfLatestToast());
    }

    private void tap(int view) {
        // -1 selects row 7 of the Music screen; any other value is a view id on the activity.
        click(view == -1 ? row("Music", 7) : activity.findViewById(view));
    }

    /**
     * Checks the alert's text and confirms it, then checks that the permission request carried
     * only this permission, with the expected code.
     */
    private void assertRequestAfter(int message, String permission, int code) {
        assertEquals(activity.getString(message), alertMessage());
        alertOk();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
    }
}
