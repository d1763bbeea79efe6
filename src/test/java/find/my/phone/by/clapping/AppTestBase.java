/*
 * Shared Robolectric fixture for the app tests. Before each test it resets the static Prefs and
 * AdManager state, installs the PlayStore service and gives the microphone silence; after each
 * test it destroys the detector services it built and clears the audio source. Tests start
 * MainActivity with start, startAccepted or open, drive it with click, which idles the main
 * looper, and inspect fragments, logged analytics events and started intents. Service tests go
 * through switchServiceOn, while microphoneHears and clap decide what every recorder read returns.
 */
package find.my.phone.by.clapping;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import app.ads.AdManager;
import app.ads.Prefs;
import find.my.phone.by.clapping.service.ServiceDetector;
import playstore.PlayStore;
import playstore.PlayStoreService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device for the app: starts MainActivity as the launcher does, grants permissions,
 * builds the services the app asked to start and feeds the microphone.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Read when the sandbox loads this class, before any test runs: the value a new process starts with. */
    private static final boolean LISTENING_AT_START = Prefs.listening;
    /**
     * The application under test, taken fresh from RuntimeEnvironment before each test.
     */
    protected Application app;
    /**
     * The default shared preferences, which the tests seed with commit before starting the
     * activity.
     */
    protected SharedPreferences prefs;
    protected PlayStoreService store;
    /**
     * The activity from the latest start or open; an earlier one is not destroyed when a new one
     * is opened.
     */
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;
    /** Services built by startRequestedService; destroyed after the test so no detector thread outlives it. */
    protected final List<ServiceController<ServiceDetector>> services = new ArrayList<>();

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Static state outlives a test in the same sandbox: give it back its first values.
        Prefs.soundFlags = new boolean[]{true, true, false, false, false, false, false, false, false};
        // Only index 0 is true, so only the first vibration mode and the first flashlight mode are
        // unlocked when a test begins.
        Prefs.vibrationFlags = new boolean[]{true, false, false};
        Prefs.flashlightFlags = new boolean[]{true, false, false};
        Prefs.pendingAction = MainActivity.PendingAction.NONE;
        // Restores the value the process started with, not a fixed one, so each test sees what a
        // fresh launch would see.
        Prefs.listening = LISTENING_AT_START;
        Prefs.adShowing = false;
        // A count left over from an earlier test would change which navigation shows an
        // interstitial.
        AdManager.interstitialCounter = 0;
        store = PlayStore.install(app);
        // 2048 zero bytes is one AudioBuffer frame of 1024 silent samples.
        microphoneHears(new byte[2048]);
    }

    @After
    public void tearDownDevice() {
        // Each service is destroyed before the audio source is cleared, so no detector is still
        // reading when the source goes away.
        for (ServiceController<ServiceDetector> service : services) service.destroy();
        ShadowAudioRecord.clearSource();
    }

    /** A start after the privacy policy was accepted; the sale dialog is closed with No. */
    protected MainActivity startAccepted() {
        // commit, not apply, writes the flag synchronously, before the activity reads it.
        prefs.edit().putBoolean("PrivacyPoliticsApplied", true).commit();
        start();
        // The sale dialog may not appear; then dialogView gives null and nothing is clicked.
        View no = dialogView("SaleVipFirst", R.id.btnNo);
        if (no != null) click(no);
        return activity;
    }

    protected MainActivity start() {
        // The launcher intent for the app's own package, so MainActivity starts the way the home
        // screen starts it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(launcher);
    }

    /** Starts MainActivity with the given intent (the launcher's, or one the app or its service started). */
    protected MainActivity open(Intent intent) {
        // setup runs create, start, postCreate, resume and visible in order; idle then runs the
        // tasks those steps posted.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs every task due now on the paused main looper; tasks delayed past the current clock
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        // Idling after the click lets posted work, such as fragment transactions, finish before
        // the test asserts.
        view.performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T fragment(String tag) {
        // The cast is unchecked, so a wrong type parameter fails only where the caller uses the
        // result.
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The view of a shown fragment (dialog or screen), or null when the fragment is not there. */
    protected <T extends View> T dialogView(String tag, int id) {
        Fragment f = fragment(tag);
        // getView is null before the fragment's view is created or after it is destroyed, and then
        // null is returned instead of throwing.
        return f == null || f.getView() == null ? null : f.getView().<T>findViewById(id);
    }

    /** The analytics events logged so far, in order. */
    protected static List<String> events() {
        // ShadowLog keeps what the analytics library logs under this tag. Stripping the prefix
        // leaves the bare event name, such as "AD_INT" or "AD_INT_4".
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .map(l -> l.msg.replace("Logging event: ", "")).collect(Collectors.toList());
    }

    protected void grant(String... permissions) {
        // Grants take effect at once for any later permission check by the app.
        shadowOf(app).grantPermissions(permissions);
    }

    /** Builds and starts the ServiceDetector that the app asked to start first (the billing service's bind is passed over). */
    protected ServiceDetector startRequestedService() {
        Intent intent;
        // Skips started services until one for ServiceDetector. If none was started,
        // getNextStartedService gives null and the loop throws NullPointerException.
        do intent = shadowOf(app).getNextStartedService();
        while (!ServiceDetector.class.getName().equals(intent.getComponent().getClassName()));
        // startCommand(0, 1) delivers the app's intent with no flags and start id 1.
        ServiceController<ServiceDetector> service = Robolectric.buildService(ServiceDetector.class, intent).create().startCommand(0, 1);
        services.add(service);
        // Idles so the main-looper work the service posted at start runs before it is returned.
        idle();
        return service.get();
    }

    /** Switches the service on from the Game screen, microphone granted, and waits until its sounds are loaded. */
    protected ServiceDetector switchServiceOn() throws InterruptedException {
        grant("android.permission.RECORD_AUDIO");
        click(activity.findViewById(R.id.switchService));
        ServiceDetector service = startRequestedService();
        // Polls every 20 ms for up to 5 s while soundPlayer is set on another thread. On timeout
        // the service is returned anyway, with soundPlayer still null.
        long end = System.currentTimeMillis() + 5000;
        while (service.soundPlayer == null && System.currentTimeMillis() < end) Thread.sleep(20);
        return service;
    }

    /** The microphone hears the given 16-bit frame on every read. */
    protected static void microphoneHears(byte[] frame) {
        // Replaces the source for every AudioRecord read, including reads already looping on a
        // running detector thread.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // The sleep paces reads close to a real microphone: 1024 samples at 44100 Hz
                    // last about 23 ms.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupted read gives 0 bytes instead of throwing.
                    return 0;
                }
                // Copies at most the frame's length. A larger request leaves the rest of audioData
                // unchanged but still reports sizeInBytes read.
                System.arraycopy(frame, 0, audioData, offsetInBytes, Math.min(sizeInBytes, frame.length));
                return sizeInBytes;
            }
        });
    }

    /** 1024 16-bit mono samples at 44100 Hz of band noise from 2 to 4 kHz (mean |sample| 6000), as a clap sounds. */
    protected static byte[] clap() {
        // The fixed seed 7 makes the frame the same on every run.
        Random random = new Random(7);
        double[] samples = new double[1024];
        double sum = 0;
        // Sums 41 sine waves, from 2000 to 4000 Hz in 50 Hz steps, each with a random phase.
        for (int f = 2000; f <= 4000; f += 50) {
            double phase = random.nextDouble() * 2 * Math.PI;
            for (int i = 0; i < samples.length; i++)
                samples[i] += Math.sin(2 * Math.PI * f * i / 44100.0 + phase);
        }
        for (double s : samples) sum += Math.abs(s);
        byte[] frame = new byte[2048];
        for (int i = 0; i < samples.length; i++) {
            // Scales so that the mean absolute sample becomes 6000, then clamps to the short
            // range. Example: a mean |s| of 5 gives a scale factor of 1200.
            short v = (short) Math.max(-32768, Math.min(32767, samples[i] * 6000 / (sum / samples.length)));
            // Low byte first, then high byte, for each 16-bit sample.
            frame[2 * i] = (byte) v;
            frame[2 * i + 1] = (byte) (v >> 8);
        }
        return frame;
    }
}
