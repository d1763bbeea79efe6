package app.ads;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import find.my.phone.by.clapping.R;

/**
 * Holds a single SoundPool shared by all callers, with seven sample IDs indexed by
 * Prefs.currentMusic.
 */
public class SoundPlayer {

    public static int[] soundIds = new int[7];
    public static SoundPool pool;

    /* Required context to load */
    public static void loadSounds(final Context context) {
        //Async
        new Thread(new Runnable() {
            @Override
            public void run() {
                // SoundPool.Builder needs API 21 or later; older devices use the deprecated
                // constructor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    createPool();
                else
                    createLegacyPool();
                // pool.load returns at once and decodes in the background. Playing a sample before
                // it has finished loading produces no sound.
                soundIds[0] = pool.load(context, R.raw.react0, 1);
                soundIds[1] = pool.load(context, R.raw.react1, 1);
                soundIds[2] = pool.load(context, R.raw.react2, 1);
                soundIds[3] = pool.load(context, R.raw.react3, 1);
                soundIds[4] = pool.load(context, R.raw.react4, 1);
                soundIds[5] = pool.load(context, R.raw.react5, 1);
                soundIds[6] = pool.load(context, R.raw.react6, 1);
            }
        }).start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void createPool() {
        AudioAttributes audioAttrib = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        SoundPool.Builder builder = new SoundPool.Builder();
        // One stream at most, so a new sound takes over from one that is still playing.
        builder.setAudioAttributes(audioAttrib).setMaxStreams(1);

        pool = builder.build();
    }

    @SuppressWarnings("deprecation")
    public static void createLegacyPool() {
        pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    }

    /* Play the currently selected sound */
    public static void playSound() {
        // A Prefs.currentMusic of 7 means the user's own sound and equals the array length, so
        // nothing is played here in that case.
        int id = Prefs.currentMusic;
        if (id < soundIds.length && pool != null)
            pool.play(soundIds[id], 1f, 1f, 0, 0, 1f);
    }

}
