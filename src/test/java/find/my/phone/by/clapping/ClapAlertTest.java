package find.my.phone.by.clapping;

import android.media.SoundPool;

import org.junit.Test;

import find.my.phone.by.clapping.service.ServiceDetector;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClapAlertTest extends AppTestBase {

    @Test
    public void clapPlaysTheChosenSound() throws Exception {
        startAccepted();
        grant("android.permission.RECORD_AUDIO");
        click(activity.findViewById(R.id.switchService));
        ServiceDetector service = startRequestedService();
        microphoneHears(clap());
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && !played(service)) Thread.sleep(50);
        assertTrue(played(service));
    }

    private static boolean played(ServiceDetector service) {
        SoundPool pool = service.soundPlayer == null ? null : service.soundPlayer.soundPool;
        return pool != null && shadowOf(pool).wasResourcePlayed(R.raw.react0);
    }
}
