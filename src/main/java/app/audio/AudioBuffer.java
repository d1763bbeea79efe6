/*
 * Wraps one microphone AudioRecord and a reusable frame array of size bytes. start begins capture,
 * and stopRecording both stops and releases the recorder, so it cannot be started again
 * afterwards.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * The microphone behind ClapDetector: mono 16-bit PCM at 44100 Hz, read in frames of size bytes
 * (1024 samples, the frame length ClapApi works on).
 */
public class AudioBuffer {
    public int size = 2048;
    /**
     * The array is sized once from size when the object is built, so changing size later does not
     * resize it.
     */
    public byte[] frame = new byte[size];
    /**
     * The recorder is built together with the object, and its buffer is at least size bytes.
     */
    public AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
            Math.max(size, AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));

    public void start() {
        recorder.startRecording();
    }

    public void stopRecording() {
        recorder.stop();
        recorder.release();
    }
}
