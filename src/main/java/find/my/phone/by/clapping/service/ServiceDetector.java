/*
 * Runs as a foreground service that listens for claps and answers each accepted clap with sound,
 * vibration and a torch blink. startThreads creates an AudioBuffer and a ClapDetector that reads
 * from it, and the detector calls back into onClap. onClap applies the minimum gap and the
 * optional double-clap window before calling triggerAlert. Settings live in static Prefs fields.
 * controlListener flips and saves them when notification buttons are tapped, and it asks
 * MainActivity to act by setting Prefs.pendingAction and calling launchMainActivity. A blink is
 * flashRunnable then torchOffRunnable on handler, and flashScheduled stops a new blink from
 * starting while the torch is lit.
 */
package find.my.phone.by.clapping.service;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ads.Prefs;
import app.audio.AudioBuffer;
import app.audio.ClapDetector;
import app.service.sound.DetectorStarter;
import app.service.sound.ScreenEventReceiver;
import app.service.sound.SoundPlayer;

import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.R;

import java.io.IOException;
import java.util.List;

/**
 * Implements ClapListener so the detector can call onClap; startThreads assigns this instance as
 * the detector's listener.
 */
public class ServiceDetector extends Service implements ClapDetector.ClapListener {

    /**
     * Computed once when the class loads, so a later change to Prefs.doubleClap keeps the old gap
     * until the process restarts. Double-clap mode gets 250 ms, single-clap mode 500 ms.
     */
    public static int MIN_DETECT_GAP_MS = Prefs.doubleClap ? 250 : 500; // min time between two accepted detections
    /**
     * Obtained in onCreate and null-checked again in vibratePattern before use.
     */
    public Vibrator vibrator;
    public AudioManager audioManager;
    /**
     * Used only by the pre-M torch path in enableTorch and disableCamera; it is null whenever that
     * torch is off.
     */
    public Camera camera;

    /**
     * Null means detection is stopped: startThreads builds a detector only when this is null, and
     * releaseThreads clears it.
     */
    public ClapDetector detectorThread;
    /**
     * Starts at 0, so the very first clap always passes the gap check in onClap.
     */
    public long lastDetectionMs; // time of last detected clap

    public SoundPlayer soundPlayer;
    /**
     * Audio source handed to the detector's constructor, so startThreads must create it before the
     * detector.
     */
    public AudioBuffer audioRecorder;
    public ScreenEventReceiver controlReceiver;

    // vibration patterns
    public long[][] vibrationPatterns = new long[][]{
        new long[]{0, 250, 200, 250, 150, 150, 75, 150, 75, 150},
        new long[]{0, 50, 100, 50, 100, 50, 100, 400, 100, 300, 100, 350, 50, 200, 100, 100, 50, 600},
        new long[]{0, 150, 50, 75, 50, 75, 50, 150, 50, 75, 50, 75, 50, 300}
    };

    /**
     * Each entry is how long one blink keeps the torch lit before torchOffRunnable runs.
     */
    public int[] blinkIntervalsMs = new int[]{500, 1000, 1500};

    public NotificationManagerCompat notificationManager;

    /**
     * Set in flashRunnable once the torch is lit and cleared in turnOffTorch; triggerAlert posts
     * no new blink while it is true.
     */
    public boolean flashScheduled = false;

    /**
     * Built without a Looper argument, so it binds to the thread creating the service, the main
     * thread, and the torch runnables run there.
     */
    public Handler handler = new Handler();
    /**
     * Kept per service instance, so the low-volume notice appears at most once until the service
     * is created again.
     */
    public boolean lowVolumeWarned = false;

    public ServiceDetector() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; returning null means clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Detection starts here without looking at Prefs.listening.
        startThreads();

        notificationManager = NotificationManagerCompat.from(this);
        controlReceiver = new ScreenEventReceiver();
        // The listener is assigned before registration so the receiver already has it when the
        // first broadcast arrives.
        controlReceiver.listener = controlListener;
        registerReceiver(controlReceiver, controlReceiver.createFilter());
        // ID 101 is reused by updateNotification, so each later rebuild replaces this notification
        // instead of adding one.
        startForeground(101, buildNotification().build());

        // Runs DetectorStarter with this service on its own thread, as the init.sound action in
        // onStartCommand also does.
        Thread t = new Thread(new DetectorStarter(ServiceDetector.this));
        t.start();
    }

    /**
     * The receiver calls these methods. Each toggle updates Prefs, saves the new value where
     * shown, and rebuilds the notification so its icons match.
     */
    public ScreenEventReceiver.ControlListener controlListener = new ScreenEventReceiver.ControlListener() {
        @Override
        public void onClose() {
            try {
                // Local listeners hear the close before the flag is cleared and the service stops.
                sendLocalBroadcast("find.my.phone.by.clapping.close");

                Prefs.serviceOn = false;
                // serviceOn was just set to false, so "isOn" is stored as false.
                if (Prefs.prefs != null) Prefs.prefs.edit().putBoolean("isOn", Prefs.serviceOn).apply();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }

            // stopSelf leads to onDestroy, which releases the detector, pending callbacks and
            // sound players.
            stopSelf();
        }

        @Override
        public void onToggleFlashlight() {
            // When the flashlight feature is not enabled, the tap opens MainActivity at the
            // flashlight option instead of toggling.
            if (Prefs.openFlashlight) {
                int cameraPermissionState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
                if (cameraPermissionState == PackageManager.PERMISSION_GRANTED) {
                    // permission is fine
                    Prefs.flashOn = !Prefs.flashOn;
                    Prefs.prefs.edit().putBoolean("isFlashlightOn", Prefs.flashOn).apply();
                    sendLocalBroadcast("find.my.phone.by.clapping.flashlight");
                    updateNotification();
                } else {
                    // Collapses the notification shade so the activity opened next is visible.
                    Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    sendBroadcast(intent);

                    // ask permission - open app
                    Prefs.pendingAction = MainActivity.PendingAction.ASK_PERMISSION_CAMERA;
                    launchMainActivity();
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                sendBroadcast(intent);
                // offer adjust flashlight
                Prefs.pendingAction = MainActivity.PendingAction.ACCENT_FLASHLIGHT;
                launchMainActivity();
            }
        }

        @Override
        public void onResumeDetection() {
            // Acts only while both Prefs.powerSaveMode and Prefs.listening are set.
            if (Prefs.powerSaveMode && Prefs.listening) {
                startThreads();
            }
        }

        @Override
        public void onPauseDetection() {
            // Same conditions as onResumeDetection, so outside power-save mode, or while listening
            // is off, these events leave detection as it is.
            if (Prefs.powerSaveMode && Prefs.listening) {
                releaseThreads();
            }
        }

        @Override
        public void onToggleDetection() {
            // Branches on the old value before flipping it. For example, listening true releases
            // the threads and then becomes false.
            if (Prefs.listening) {
                releaseThreads();
            } else {
                startThreads();
            }
            Prefs.listening = !Prefs.listening;
            updateNotification();
        }

        @Override
        public void onToggleVibration() {
            if (Prefs.openVibration) {
                Prefs.vibrationOn = !Prefs.vibrationOn;
                Prefs.prefs.edit().putBoolean("isVibrationOn", Prefs.vibrationOn).apply();
                sendLocalBroadcast("find.my.phone.by.clapping.vibration");
                updateNotification();
            } else {
                Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                sendBroadcast(intent);

                // offer to adjust accent of vibration
                Prefs.pendingAction = MainActivity.PendingAction.ACCENT_VIBRATION;
                launchMainActivity();
            }
        }
    };

    public Handler clapHandler = new Handler();
    public int clapCount = 0;
    /**
     * Closes the double-clap window that onClap opens. It resets clapCount so the next accepted
     * clap opens a new window.
     */
    public Runnable clapWindowRunnable = new Runnable() {
        @Override
        public void run() {

            if (clapCount > 1) {
                triggerAlert();
                clapCount = 0;
            } else {
                clapCount = 0;
            }
        }
    };

    /**
     * Rebuilds the whole notification from current Prefs on every call. Creating a channel whose
     * ID already exists updates at most its name and description, so repeating it here is
     * harmless.
     */
    public NotificationCompat.Builder buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "Detector";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Find phone", NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription("Find phone");
            channel.enableLights(false);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }

        // The "Detector" ID must match the channel created above on O and later; older versions
        // ignore it.
        NotificationCompat.Builder result = new NotificationCompat.Builder(this, "Detector");
        result.setOnlyAlertOnce(true);
        result.setShowWhen(false);
        result.setSmallIcon(R.drawable.ic_notification);
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification);
        contentView.setImageViewResource(R.id.imageIcon, R.drawable.ic_notification);
        // Icons show Prefs.listening, vibrationOn and flashOn at build time only, so anything that
        // changes them must call updateNotification.
        if (Prefs.listening) {
            contentView.setImageViewResource(R.id.notificationButtonOffOn, R.drawable.notification_btn_on);
        } else {
            contentView.setImageViewResource(R.id.notificationButtonOffOn, R.drawable.notification_btn_off);
        }

        if (Prefs.vibrationOn) {
            contentView.setImageViewResource(R.id.notificationButtonVibro, R.drawable.notification_ic_vibrations_on);
        } else {
            contentView.setImageViewResource(R.id.notificationButtonVibro, R.drawable.notification_ic_vibrations_off);
        }
        if (Prefs.flashOn) {
            contentView.setImageViewResource(R.id.notificationButtonFlash, R.drawable.notification_ic_flashlight_on);
        } else {
            contentView.setImageViewResource(R.id.notificationButtonFlash, R.drawable.notification_ic_flashlight_off);
        }
        contentView.setImageViewResource(R.id.notificationButtonClose, R.drawable.notification_btn_close);

        Intent intentClose = new Intent();
        intentClose.setAction("find.my.phone.by.clapping.service.close");
        // All four share request code 12345, but their actions differ, so they remain distinct
        // PendingIntents and FLAG_UPDATE_CURRENT never merges them.
        PendingIntent pendingIntentClose = PendingIntent.getBroadcast(this, 12345, intentClose, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intentOffOn = new Intent();
        intentOffOn.setAction("find.my.phone.by.clapping.service.search.on.off");
        PendingIntent pendingIntentOffOn = PendingIntent.getBroadcast(this, 12345, intentOffOn, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intentVibro = new Intent();
        intentVibro.setAction("find.my.phone.by.clapping.service.vibro");
        PendingIntent pendingIntentVibro = PendingIntent.getBroadcast(this, 12345, intentVibro, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intentFlash = new Intent();
        intentFlash.setAction("find.my.phone.by.clapping.service.flash");
        PendingIntent pendingIntentFlash = PendingIntent.getBroadcast(this, 12345, intentFlash, PendingIntent.FLAG_UPDATE_CURRENT);

        contentView.setOnClickPendingIntent(R.id.notificationButtonClose, pendingIntentClose);
        contentView.setOnClickPendingIntent(R.id.notificationButtonOffOn, pendingIntentOffOn);
        contentView.setOnClickPendingIntent(R.id.notificationButtonVibro, pendingIntentVibro);
        contentView.setOnClickPendingIntent(R.id.notificationButtonFlash, pendingIntentFlash);

        result.setCustomContentView(contentView);


        return result;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, a missing action or an unknown action does nothing and falls through to
        // the default return.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "find.my.phone.by.clapping.service.update":
                    updateNotification();
                    break;
                case "find.my.phone.by.clapping.service.init.detector":
                    startThreads();
                    break;
                case "find.my.phone.by.clapping.service.init.sound":
                    Thread t = new Thread(new DetectorStarter(ServiceDetector.this));
                    t.start();
                    break;
                case "find.my.phone.by.clapping.service.stop.detector":
                    releaseThreads();
                    break;
            }
        }

        // Service's default return asks the system to restart the service after it is killed,
        // redelivering a null intent.
        return super.onStartCommand(intent, flags, startId);
    }

    public void updateNotification() {
        // Uses the same ID 101 as startForeground, so the foreground notification is replaced in
        // place.
        notificationManager.notify(101, buildNotification().build());
    }


    /**
     * The detector is not interrupted or joined here. It is only handed a null thread before
     * its reference is dropped. Both fields are cleared, so startThreads builds new instances next
     * time.
     */
    public final void releaseThreads() {
        if (detectorThread != null) {
            detectorThread.thread = null;
            detectorThread = null;

        }
        if (audioRecorder != null) {
            audioRecorder.stopRecording();
            audioRecorder = null;
        }
    }


    @Override
    public void onDestroy() {
        // Code dedicated to clean-up goes here..
        super.onDestroy();
        // Before M the torch holds an open Camera, which must be released here. On M and later the
        // torch is owned by CameraManager instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            disableCamera();
        }
        releaseThreads();
        // A pending clap window or blink start must not alert or light the torch after destroy;
        // a pending torch-off still runs.
        clapHandler.removeCallbacks(clapWindowRunnable);
        handler.removeCallbacks(flashRunnable);
        // Undoes the registration made in onCreate.
        if (controlReceiver != null) unregisterReceiver(controlReceiver);
        if (soundPlayer != null) {
            // Each player is released once and its field cleared, so nothing touches a released
            // SoundPool or MediaPlayer afterwards.
            SoundPool soundPool = soundPlayer.soundPool;
            if (soundPool != null) {
                soundPool.release();
                soundPlayer.soundPool = null;
            }
            MediaPlayer mediaPlayer = soundPlayer.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.release();
                soundPlayer.mediaPlayer = null;
            }
        }

    }

    public final void disableCamera() {
        if (camera != null) {
            // Flash mode is set off before stopping the preview and releasing the camera, so the
            // light goes dark before the handle is dropped.
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public final void startThreads() {
        // Idempotent: a second call while both exist creates nothing. It is reached from onCreate,
        // the resume and toggle callbacks, and the init.detector action.
        if (audioRecorder == null) {
            audioRecorder = new AudioBuffer();
            audioRecorder.start();
        }
        if (detectorThread == null) {
            detectorThread = new ClapDetector(audioRecorder);
            // The listener is set before start() so detections are delivered to onClap from the
            // start.
            detectorThread.listener = ServiceDetector.this;
            detectorThread.start();
        }
    }


    public Runnable flashRunnable = new Runnable() {
        @Override
        public void run() {

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On M and later the torch goes through CameraManager; older versions open a
                    // Camera in enableTorch.
                    turnOnTorch();
                } else {
                    enableTorch();
                }
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }


            flashScheduled = true;

            // The on time is blinkIntervalsMs indexed by Prefs.currentFlashlight, which must stay
            // within 0..2. For example, index 1 keeps the torch on for 1000 ms.
            handler.postDelayed(torchOffRunnable, blinkIntervalsMs[Prefs.currentFlashlight]);
        }
    };

    public Runnable torchOffRunnable = new Runnable() {
        @Override
        public void run() {
            turnOffTorch();
        }
    };

    /**
     * Does nothing if a camera is already open. It prefers FLASH_MODE_TORCH, then FLASH_MODE_ON,
     * and otherwise releases the camera and leaves the torch off. Preview runs on a SurfaceTexture
     * with texture name 0.
     */
    public final void enableTorch() {
        if (Camera.getNumberOfCameras() > 0) {
            if (camera == null) {
                try {
                    camera = Camera.open(0);
                    if (camera != null) {
                        Camera.Parameters parameters = camera.getParameters();
                        if (parameters != null) {
                            List<String> flashModes = parameters.getSupportedFlashModes();
                            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                            } else {
                                camera.release();
                                camera = null;
                            }
                            if (camera != null) {
                                camera.setParameters(parameters);
                                camera.startPreview();
                                try {
                                    camera.setPreviewTexture(new SurfaceTexture(0));
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }


                        }
                    }
                } catch (Exception ex) {
                    // Any failure while opening or configuring is only printed, so an alert
                    // without a torch still completes.
                    ex.printStackTrace();
                }

            }
        }
    }


    @Override
    public void onClap() {
        // While Prefs.adShowing is set, every clap is ignored and does not update lastDetectionMs.
        if (!Prefs.adShowing) {
            long now = System.currentTimeMillis();
            // Example with a 500 ms gap: claps at 1000 and 1300 give dt 300, and the second is
            // ignored. lastDetectionMs stays 1000, so a clap at 1600 (dt 600) is accepted.
            long dt = now - lastDetectionMs;

            if (dt > MIN_DETECT_GAP_MS) {
                lastDetectionMs = now;
                Log.i("3201", "onWhistleDetected: " + clapCount);
                // In double-clap mode, one clap alone does nothing. The first accepted clap opens a
                // 1000 ms window, and a second one inside it cancels the window and alerts at once.
                if (Prefs.doubleClap) {
                    clapCount++;
                    if (clapCount == 1) {
                        clapHandler.postDelayed(clapWindowRunnable, 1000);
                    } else if (clapCount > 1) {
                        clapHandler.removeCallbacks(clapWindowRunnable);
                        triggerAlert();
                        clapCount = 0;
                    }
                } else {
                    triggerAlert();
                }
            }
        }
    }

    /**
     * Plays the sound, then vibrates, blinks the torch, counts toward the rating prompt, checks
     * the volume, and finally sends a local broadcast. soundPlayer must be set before the first
     * alert.
     */
    public final void triggerAlert() {
        soundPlayer.playSound();
        if (Prefs.vibrationOn) {
            // Prefs.currentVibration picks one of the three vibration patterns and must stay
            // within 0..2. Vibration follows Prefs.vibrationOn, stored under "isVibrationOn".
            vibratePattern(vibrationPatterns[Prefs.currentVibration]);
        }
        if (Prefs.flashOn) {

            // A blink still in progress is not restarted. A device without a flash, or without the
            // camera permission, gets no blink and no prompt.
            if (!flashScheduled) {
                if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    int cameraPermissionState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
                    if (cameraPermissionState == PackageManager.PERMISSION_GRANTED) {
                        // permission is fine
                        handler.post(flashRunnable);
                    }
                }
            }
        }


        // A negative Prefs.ratingCount switches the rating prompt off. Starting from 0, alerts one
        // to three only count up. The fourth alert sees 3 and opens the rating screen, and so does
        // every alert after it.
        if (Prefs.ratingCount >= 0 && !Prefs.powerSaveMode) {
            // compares the count before it is incremented
            if (Prefs.ratingCount++ >= 3) {
                Prefs.pendingAction = MainActivity.PendingAction.SHOW_RATING;
                launchMainActivity();
            }
            if (Prefs.prefs != null) Prefs.prefs.edit().putInt("mCountRating", Prefs.ratingCount).apply();
        }

        if (!lowVolumeWarned && !Prefs.powerSaveMode) {
            // Checks only the music stream; a volume of exactly 0 counts as low.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                lowVolumeWarned = true;
                Prefs.pendingAction = MainActivity.PendingAction.SHOW_INFO_LOW_SOUND;
                launchMainActivity();
            }
        }

        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // get it.
        Intent i = new Intent("ru.appache.findphonebywhistle.tutor_whistle");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    public void launchMainActivity() {
        Intent dialogIntent = new Intent(getApplicationContext(), MainActivity.class);
        // Needed to start an activity from a service context. Callers set Prefs.pendingAction
        // before calling this.
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialogIntent);
    }

    /**
     * Lights the torch of the first camera ID. setTorchMode throws IllegalArgumentException for a
     * camera without a flash, and flashRunnable catches that.
     */
    private void turnOnTorch() {
        CameraManager camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        if (camManager != null) {
            try {
                if (camManager.getCameraIdList().length > 0) {
                    String cameraId = camManager.getCameraIdList()[0];
                    if (cameraId != null) camManager.setTorchMode(cameraId, true);
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A repeat index of -1 plays the pattern once without looping. Before O the array form of
     * vibrate is used with the same meaning.
     */
    public void vibratePattern(long[] pattern) {
        if (vibrator != null) {
            if (vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
                else
                    vibrator.vibrate(pattern, -1);

            }
        }
    }

    /**
     * Runs after each blink. flashScheduled is cleared even when turning the torch off fails, so
     * the next alert can blink again.
     */
    public final void turnOffTorch() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                if (camManager != null) {
                    String cameraId = null;
                    try {
                        // Uses the same first camera ID that turnOnTorch lit.
                        cameraId = camManager.getCameraIdList()[0];
                        if (cameraId != null) camManager.setTorchMode(cameraId, false);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                disableCamera();
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        flashScheduled = false;
    }

    /**
     * Delivered only within this app's process.
     */
    public final void sendLocalBroadcast(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
