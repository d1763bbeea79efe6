/*
 * End-to-end tests of what a clap does in ServiceDetector. It plays the chosen sound, vibrates
 * with the chosen pattern and lights the torch for one second. It stays silent on quiet input and
 * keeps double-clap mode's window. It opens the app with a pending action for low volume or for
 * rating. Each test starts the app and switches the service on, then either feeds the shadow
 * microphone a clap frame or calls onClap directly. plays counts SoundPool playbacks of one sound
 * resource. alert clears lastDetectionMs first, so that the gap check lets each call through.
 */
package find.my.phone.by.clapping;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import app.ads.Prefs;
import find.my.phone.by.clapping.MainActivity.PendingAction;
import find.my.phone.by.clapping.service.ServiceDetector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClapAlertTest extends AppTestBase {

    @Test
    public void clapPlaysTheChosenSoundVibratesAndBlinksTheTorch() throws Exception {
        // Music 5, vibration pattern 2 and flashlight mode 1 are chosen so the results can be told
        // apart from the default index 0.
        prefs.edit().putInt("currentMusic", 5).putBoolean("isVibrationOn", true).putInt("currentVibration", 2)
                .putBoolean("isFlashlightOn", true).putInt("currentFlashlight", 1).commit();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // The shadow camera manager starts with no cameras; adding camera 0 and the flash feature
        // lets the torch be switched.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Sets a known off state, so getTorchMode has a value to read before the clap.
        cameras.setTorchMode("0", false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        grant("android.permission.CAMERA");
        startAccepted();
        ServiceDetector service = switchServiceOn();
        // From here every read returns the clap frame, so detection happens on the service's own
        // reading thread.
        microphoneHears(clap());
        long end = System.currentTimeMillis() + 5000;
        // Idles the main looper on each pass, so work posted from the detector thread runs while
        // the test waits for the torch.
        while (System.currentTimeMillis() < end && !shadowOf(cameras).getTorchMode("0")) {
            idle();
            Thread.sleep(50);
        }
        // Back to silence, so no second clap is heard while the assertions run.
        microphoneHears(new byte[2048]);
        // One playback of react5, the sound for currentMusic 5, shows the clap was taken exactly
        // once.
        assertEquals(1, plays(service, R.raw.react5));
        assertArrayEquals(service.vibrationPatterns[2], shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        // The looper clock moves only when told to. 999 ms leaves the torch on and one more ms
        // turns it off, so it stays lit for exactly 1000 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void quietInputDoesNothingAndAClapAloneNeitherVibratesNorLightsWithoutCamera() throws Exception {
        // Unlike the first test, isVibrationOn is left unset and CAMERA is not granted, so neither
        // vibration nor the torch may follow the clap.
        prefs.edit().putBoolean("isFlashlightOn", true).commit();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        cameras.setTorchMode("0", false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        startAccepted();
        ServiceDetector service = switchServiceOn();
        // 20 quiet frames, then claps once the test lets them through.
        AtomicInteger reads = new AtomicInteger();
        // The latch holds the reading thread after read 20, so the test can check that nothing
        // played during the silence before it lets the claps through.
        CountDownLatch clapping = new CountDownLatch(1);
        byte[] clap = clap();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                try {
                    // Every read after the twentieth waits on the latch until countDown.
                    if (reads.incrementAndGet() > 20) clapping.await();
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                // Past read 20 the frame is the clap; until then it is 2048 zero bytes.
                System.arraycopy(reads.get() > 20 ? clap : new byte[2048], 0, audioData, offset, Math.min(size, 2048));
                return size;
            }
        });
        // Both waits share this one deadline, so together they last at most 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && reads.get() <= 20) Thread.sleep(20);
        assertEquals(0, plays(service, R.raw.react0));
        clapping.countDown();
        while (System.currentTimeMillis() < end && plays(service, R.raw.react0) == 0) Thread.sleep(50);
        microphoneHears(new byte[2048]);
        idle();
        assertEquals(1, plays(service, R.raw.react0));
        // A null pattern means no pattern vibration was requested.
        assertNull(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    /** Samples whose low byte is 0x80 or more count at their full loudness: such a clap is not taken for quiet input. */
    @Test
    public void clapWithHighLowBytesIsHeard() throws Exception {
        startAccepted();
        ServiceDetector service = switchServiceOn();
        byte[] clap = clap();
        // The even indices hold the low bytes. 0xFF is -1 as a Java byte, so a sample is right
        // only if its low byte is read unsigned: high 0x17 with low 0xFF is 0x17FF, which is 6143.
        for (int i = 0; i < clap.length; i += 2) clap[i] = (byte) 0xFF;
        microphoneHears(clap);
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && plays(service, R.raw.react0) == 0) Thread.sleep(50);
        microphoneHears(new byte[2048]);
        assertEquals(1, plays(service, R.raw.react0));
    }

    @Test
    public void doubleClapModeAlertsOnTwoClapsWithinASecondOnly() throws Exception {
        prefs.edit().putBoolean("isDoubleClap", true).commit();
        startAccepted();
        ServiceDetector service = switchServiceOn();
        // A lone clap followed by a full second of looper time plays nothing in double-clap mode.
        service.onClap();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, plays(service, R.raw.react0));
        // A clap closer than the minimum gap counts once: the window ends with one clap.
        service.lastDetectionMs = 0;
        service.onClap();
        // No time passes and lastDetectionMs is now set, so this second clap falls within the
        // minimum gap and counts once.
        service.onClap();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, plays(service, R.raw.react0));
        service.lastDetectionMs = 0;
        service.onClap();
        // 900 ms keeps the next clap inside the one-second window that this clap opened.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(0, plays(service, R.raw.react0));
        service.lastDetectionMs = 0;
        // With the gap cleared, this second clap within the window plays at once, with no idle
        // needed.
        service.onClap();
        assertEquals(1, plays(service, R.raw.react0));
    }

    @Test
    public void gapRatingCounterAndLowVolumeInfo() throws Exception {
        startAccepted();
        ServiceDetector service = switchServiceOn();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // The first accepted clap opens the app with the low-sound info and plays once.
        assertEquals(PendingAction.SHOW_INFO_LOW_SOUND, alert(service));
        // lastDetectionMs is not cleared, so this clap falls within the gap of the previous one
        // and is ignored: the count stays at one.
        service.onClap();
        assertEquals(1, plays(service, R.raw.react0));
        assertNull(alert(service));
        assertNull(alert(service));
        // The fourth accepted clap opens the app with the rating prompt.
        assertEquals(PendingAction.SHOW_RATING, alert(service));
        // The MainActivity that the fourth alert started reads the saved count: the fifth opens the prompt again.
        open(opened);
        assertEquals(PendingAction.SHOW_RATING, alert(service));
        // Toggling power-safe mode here changes what the sixth clap does.
        click(activity.findViewById(R.id.switchSafeEnergy));
        // After the toggle, the sixth clap plays but starts no activity.
        assertNull(alert(service));
        // Six accepted claps, each played once, including those that opened nothing.
        assertEquals(6, plays(service, R.raw.react0));
    }

    /**
     * The intent from the latest alert, kept so a test can start MainActivity with it.
     */
    private Intent opened;

    /** An accepted clap; returns the action the app was opened with, or null when it was not opened. */
    private PendingAction alert(ServiceDetector service) {
        // Clearing the last detection time lets this clap pass the gap check.
        service.lastDetectionMs = 0;
        service.onClap();
        // getNextStartedActivity removes the intent from the queue, so each alert sees only the
        // activity it started.
        opened = shadowOf(app).getNextStartedActivity();
        // pendingAction counts only when an activity was started. It is then reset, so the next
        // alert starts from NONE.
        PendingAction action = opened == null ? null : Prefs.pendingAction;
        Prefs.pendingAction = PendingAction.NONE;
        return action;
    }

    private static int plays(ServiceDetector service, int sound) {
        // Before the sound player has a SoundPool nothing can have played, so 0 is returned.
        return service.soundPlayer.soundPool == null ? 0 : shadowOf(service.soundPlayer.soundPool).getResourcePlaybacks(sound).size();
    }
}
