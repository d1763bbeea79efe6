/*
 * Ties a volume seek bar to the music stream. Drags by the user set the STREAM_MUSIC volume
 * through the fragment's audioManager, and releasing the bar plays a sample and logs an analytics
 * event.
 */
package app.ads;

import android.media.AudioManager;
import android.widget.SeekBar;

import find.my.phone.by.clapping.MainActivity;

public class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final SettingsFragment fragment;

    public VolumeSeekBarListener(SettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes made from code are ignored, so setting the bar does not write the
        // volume back. Progress is passed unchanged as the volume index, and flags 0 shows no
        // system volume UI.
        if (fromUser) {
            if (fragment.audioManager != null) {
                fragment.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The sample plays once per drag, after the finger lifts, and only when pool exists.
        if (SoundPlayer.pool != null) {
            SoundPlayer.pool.play(SoundPlayer.soundIds[0], 1f, 1f, 0, 0, 1f);
        }
        MainActivity.analytics.logEvent("BTN_Settings_Volume", null);
    }
}
