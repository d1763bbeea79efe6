package app.audio;

import android.media.AudioFormat;

import com.musicg.api.ClapApi;
import com.musicg.wave.WaveHeader;

import java.util.LinkedList;

/**
 *  This class is responsible for detecting claps.
 */
public class ClapDetector extends Thread {
    public AudioBuffer buffer;

    // Clap detector set up for the recorder's audio format.
    public ClapApi clapApi;

    // Clap results of the latest packets and the number of claps among them.
    public LinkedList<Boolean> history = new LinkedList<>();
    public int clapCount;

    public volatile Thread thread;

    public ClapListener listener;

    /**
     * Clap listener.
     */
    public interface ClapListener {
        /**
         * Called when the clap is detected.
         */
        void onClap();
    }

    /**
     * Default constructor.
     * @param buffer - audio buffer to use.
     */
    public ClapDetector(AudioBuffer buffer) {
        try {
            this.buffer = buffer;
            // Stays 0 for any recorder format other than 16-bit or 8-bit PCM.
            int bpp = 0;
            if (buffer.recorder.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) {
                bpp = 16;
            } else if (buffer.recorder.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT) {
                bpp = 8;
            }

            WaveHeader header = new WaveHeader();
            header.setChannels(1);
            header.setBitsPerSample(bpp);
            int sampleRate = buffer.recorder.getSampleRate();
            // Rescale the data size from the previous sample rate to the new one.
            int size = (int)(header.getSubChunk2Size() * (long) sampleRate / header.getSampleRate());
            // When the bytes per sample are even, as for 16-bit samples, an odd size is rounded up by
            // one, e.g. 501 becomes 502.
            if ((header.getBitsPerSample() / 8) % 2 == 0 && size % 2 != 0) {
                size += 1;
            }
            header.setSampleRate(sampleRate);
            header.setByteRate(sampleRate * header.getBitsPerSample() / 8);
            header.setChunkSize(36 + size);
            header.setSubChunk2Size(size);

            // If the buffer or its recorder is null, the exception is caught below and clapApi
            // stays null.
            clapApi = new ClapApi(header);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reset the clap history to detect claps sequentially.
     */
    public final void reset() {
        clapCount = 0;
        history.clear();
        // The window holds one entry, so only the latest packet counts and a single clap fires.
        // History is never empty after reset, which getFirst and removeFirst in run rely on.
        for (int i = 0; i < 1; ++i) {
            history.add(false);
        }
    }

    @Override
    public void run() {
        try {
            reset();

            Thread currentThread = Thread.currentThread();
            // The loop runs only while this.thread is the running thread; setting thread to
            // anything else from another thread stops it, which is why the field is volatile.
            while (this.thread == currentThread) {
                buffer.recorder.read(buffer.frame, 0, buffer.size);

                // Sum of the absolute 16-bit little-endian sample values.
                int cum = 0;
                for (int i = 0; i < buffer.size; i += 2)
                    cum += Math.abs((short)(buffer.frame[i + 1] << 8 | buffer.frame[i] & 0xFF));
                // Quiet packets are not checked for claps.
                byte[] packet = (cum / buffer.size / 2 < 30) ? null : buffer.frame;

                // A packet counts as quiet when cum / size / 2 is below 30; e.g. size 2048 and cum
                // 122880 gives 30, so it is checked.
                if (packet != null) {
                    boolean isClap = clapApi.isClap(packet);
                    // Update clap sum.
                    if (history.getFirst())
                        clapCount--;
                    // Drop the oldest result so the window keeps its fixed length and clapCount
                    // matches its true entries.
                    history.removeFirst();

                    history.add(isClap);
                    if (isClap)
                        clapCount++;

                    // Check claps in queue.
                    if (clapCount >= 1) {
                        // Reset before the callback so the same result can't trigger a second
                        // clap.
                        reset();
                        if (listener != null) {
                            listener.onClap();
                        }
                    }
                } else {
                    // A quiet packet still shifts the window, recording no clap.
                    if (history.getFirst())
                        clapCount--;
                    history.removeFirst();
                    history.add(false);
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop; detection stops until start is called again.
            e.printStackTrace();
        }
    }

    /**
     * Starts detecting the audio.
     */
    @Override
    public void start() {
        // Runs run() on a new thread rather than starting this Thread, and that new thread is the
        // one the loop checks against.
        this.thread = new Thread(this);
        this.thread.start();
    }
}
