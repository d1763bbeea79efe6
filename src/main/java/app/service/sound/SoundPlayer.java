/*
 * Holds the reaction sound and plays it on request. Construction builds a one-stream SoundPool and
 * then loads the clips for the current Prefs.currentMusic, and loadSounds can be called again
 * after that setting changes. playSound reads the same setting to choose between the SoundPool and
 * MediaPlayer paths, so both methods must see the same value.
 */
package app.service.sound;

import android.content.ContentUris;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import app.ads.Prefs;

import find.my.phone.by.clapping.R;

import java.io.IOException;
import java.util.Random;

/**
 * Plays the reaction sound chosen by Prefs.currentMusic. Values 0 to 6 use SoundPool clips; 7 plays
 * the MediaStore audio item whose id is Prefs.userMusicId.
 */
public class SoundPlayer {

    /**
     * Set only by the user-track choice, and left null after a failed prepare, which playSound
     * checks.
     */
    public MediaPlayer mediaPlayer = null;
    public SoundPool soundPool;
    /**
     * Ids returned by SoundPool.load for the current choice; playSound picks one of them at
     * random.
     */
    public int[] soundIds;

    public SoundPlayer(Context context) {
        // AudioAttributes and SoundPool.Builder exist only from Lollipop on, so older systems use
        // the older constructor with the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            // A single stream means only one clip sounds at a time.
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(1)
                    .build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }

        // Must run after soundPool is assigned, because every clip branch of loadSounds calls it.
        loadSounds(context);
    }

    /**
     * A sound outside 0 to 7 leaves soundIds as it was, which is still null on the first
     * call.
     */
    public void loadSounds(Context context) {
        switch (Prefs.currentMusic) {
            case 0:
                soundIds = new int[]{soundPool.load(context, R.raw.react0, 1)};
                break;
            case 1:
                soundIds = new int[]{soundPool.load(context, R.raw.react1, 1),
                        soundPool.load(context, R.raw.react1_1, 1),
                        soundPool.load(context, R.raw.react1_2, 1)
                };
                break;
            case 2:
                soundIds = new int[]{soundPool.load(context, R.raw.react2, 1),
                        soundPool.load(context, R.raw.react2_1, 1),
                        soundPool.load(context, R.raw.react2_2, 1)
                };
                break;
            case 3:
                soundIds = new int[]{soundPool.load(context, R.raw.react3, 1),
                        soundPool.load(context, R.raw.react3_1, 1),
                        soundPool.load(context, R.raw.react3_2, 1)
                };
                break;
            case 4:
                soundIds = new int[]{soundPool.load(context, R.raw.react4, 1),
                        soundPool.load(context, R.raw.react4_1, 1),
                        soundPool.load(context, R.raw.react4_2, 1)
                };
                break;
            case 5:
                soundIds = new int[]{soundPool.load(context, R.raw.react5, 1)};
                break;
            case 6:
                soundIds = new int[]{soundPool.load(context, R.raw.react6, 1),
                        soundPool.load(context, R.raw.react6_1, 1),
                        soundPool.load(context, R.raw.react6_2, 1)
                };
                break;
            case 7:
                // Appends the stored id to the external audio collection URI, so id 42 gives that
                // URI with /42 at the end.
                Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Prefs.userMusicId);
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(context, contentUri);
                    // prepare is synchronous, so the track is ready to start by the time
                    // loadSounds returns.
                    mediaPlayer.prepare();
                } catch (IllegalStateException | IOException e) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    Prefs.currentMusic = 0;
                    Prefs.prefs.edit().putInt("currentMusic", Prefs.currentMusic).apply();
                    soundIds = new int[]{soundPool.load(context, R.raw.react0, 1)};
                }
                break;
            default:
                break;
        }
    }

    public void playSound(){
        // Values below 7 use the pool, and 7 uses the player, which plays nothing while it is
        // null.
        if (Prefs.currentMusic < 7) {
            try {
                // Picks a loaded id uniformly, so with three ids nextInt(3) returns 0, 1 or 2. It
                // plays at full volume on both sides, with priority 0, no loop and normal rate. A
                // null soundIds ends in the catch, where it is only printed.
                soundPool.play(soundIds[new Random().nextInt(soundIds.length)], 1, 1, 0, 0, 1);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (mediaPlayer != null) {
            try {
                // Starting a player in a state that does not allow it throws
                // IllegalStateException, which is only logged.
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                Log.e("3201", "prepare() failed");
            }
        }
    }
}
