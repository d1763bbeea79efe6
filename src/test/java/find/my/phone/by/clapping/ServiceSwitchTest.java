/*
 * Follows the service switch from a first tap without the microphone permission to a running
 * service and back off. The first tap shows the microphone alert and sends nothing to the service.
 * After the grant result, the service is started with no action and the switch and isOn follow.
 * The main tutorial then appears on a delay measured from the grant. A second tap stops
 * ServiceDetector.
 */
package find.my.phone.by.clapping;

import android.os.SystemClock;
import android.widget.CompoundButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import find.my.phone.by.clapping.service.ServiceDetector;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ServiceSwitchTest extends ScreenTestBase {

    @Test
    public void switchAsksForMicrophoneThenStartsAndStopsTheService() {
        // The service is off and the main tutorial not yet seen, so the tutorial is due after the
        // start.
        prefs.edit().putBoolean("isOn", false).putBoolean("main_tutorial", false).commit();
        startAccepted();
        CompoundButton serviceSwitch = activity.findViewById(R.id.switchService);
        click(activity.findViewById(R.id.buttonService));
        // No start is sent before the permission is granted.
        assertEquals(List.of(), serviceActions());
        assertEquals(activity.getString(R.string.permission_mic), alertMessage());
        alertOk();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(429, request.requestCode);
        grant("android.permission.RECORD_AUDIO");
        // Clock reading at the grant, the base the tutorial delay is measured from.
        long granted = SystemClock.uptimeMillis();
        activity.onRequestPermissionsResult(429, request.requestedPermissions, new int[]{0});
        idle();
        assertEquals(List.of(""), serviceActions());
        assertTrue(serviceSwitch.isChecked());
        assertTrue(prefs.getBoolean("isOn", false));

        // The switch's animation moves the clock on: the tutorial is due 1.5 s after the grant.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(granted + 1450 - SystemClock.uptimeMillis()));
        assertNull(fragment("TutorialMain"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(fragment("TutorialMain"));

        click(activity.findViewById(R.id.buttonService));
        // The stop request must name ServiceDetector.
        assertEquals(ServiceDetector.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(serviceSwitch.isChecked());
        assertFalse(prefs.getBoolean("isOn", true));
    }
}
