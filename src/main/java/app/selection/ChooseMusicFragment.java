/*
 * Lists short audio clips from the device's shared audio store and lets the user pick one as the
 * app's sound, previewing it on tap. onCreateView queries the store and keeps only tracks of five
 * seconds or less. A tap resets the shared MediaPlayer, loads the track and prepares it. When the
 * tap picks a new row, the choice is also saved to Prefs, both affected rows are redrawn and the
 * host is asked to send a service action. The player exists only between onResume and onStop, so
 * taps preview sound only while the fragment is resumed.
 */
package app.selection;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.ads.Prefs;
import app.ads.ScreenHost;

import find.my.phone.by.clapping.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class ChooseMusicFragment extends Fragment {

    /**
     * Refilled on every onCreateView and cleared first, so recreating the view does not duplicate
     * rows.
     */
    public final List<MusicItem> musicItems = new ArrayList<>();
    public MediaPlayer mediaPlayer;
    public SoundListAdapter musicAdapter;
    /**
     * Index of the highlighted row, or -1 when none. The adapter can also set it through
     * setPlayingPosition.
     */
    public int playingPosition = -1;
    public ScreenHost activityListener;

    public SoundListAdapter.SoundListListener musicClickListener = new SoundListAdapter.SoundListListener() {
        @Override
        public void onItemSelected(MusicItem item, int position) {
            // Counted on every tap, including repeat taps on the row that is already selected.
            AdManager.interstitialCounter++;
            // The track's id is appended to the external audio URI; for example, id 42 gives that
            // URI followed by /42.
            Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, item.mediaId);
            try {
                Log.i("3201", "onListFragmentInteraction: " + item.mediaId);
                // Reset returns the player to idle, so a new data source can be set even while
                // another clip is playing.
                mediaPlayer.reset();
                // With no context the source stays unset, so prepareAsync is called on an idle
                // player and throws IllegalStateException, which is caught below.
                if (getContext() != null)
                    mediaPlayer.setDataSource(ChooseMusicFragment.this.getContext(), contentUri);

                // Playback begins in the prepared listener installed where the player is created
                // in onResume(), not here.
                mediaPlayer.prepareAsync();

                // Tapping the row that is already selected replays the clip but skips saving and
                // redrawing.
                if (ChooseMusicFragment.this.playingPosition != position) {

                    Prefs.currentMusic = 7;
                    Prefs.userMusicId = item.mediaId;
                    Prefs.prefs.edit().putLong("mUserMusicId", Prefs.userMusicId).
                            putInt("currentMusic", Prefs.currentMusic).apply();
                    // The old index is kept so that both the old and new rows redraw. A previous
                    // value of -1 is skipped.
                    int previous = playingPosition;
                    playingPosition = position;
                    if (previous >= 0) musicAdapter.notifyItemChanged(previous);

                    musicAdapter.notifyItemChanged(ChooseMusicFragment.this.playingPosition);
                    if (activityListener != null)
                        activityListener.sendServiceAction("find.my.phone.by.clapping.service.init.sound");
                }
            } catch (IllegalStateException e) {
                // Errors from setDataSource or prepareAsync are thrown before the save block, so
                // the stored choice stays unchanged and the error is only logged.
                Log.e("MUSIC SERVICE", "Error setting data source " + e.toString(), e);
            } catch (IOException e) {
                Log.e("MUSIC SERVICE", "Error setting data source " + e.toString(), e);
            } catch (Exception e) {
                Log.e("MUSIC SERVICE", "Error setting data source " + e.toString(), e);

            }
        }

        // Updates the index without redrawing any row.
        @Override
        public void setPlayingPosition(int position) {
            playingPosition = position;
        }
    };

    public ChooseMusicFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is created lazily. onStop nulls it, so each return to the foreground builds a
        // fresh one.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                // Release frees the player's native resources. Setting the field to null lets
                // onResume know it must create a new player.
                mediaPlayer.release();
                mediaPlayer = null;
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_music, container, false);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        musicItems.clear();
        if (getActivity() != null) {
            ContentResolver contentResolver = getActivity().getContentResolver();
            // Queries all columns with no filter. The result may be null, which is handled below.
            Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            // moveToFirst returns false for an empty result, which leaves the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                //gets the id
                int id = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                //gets the song title
                int title = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int duration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                do {
                    long currentId = cursor.getLong(id);
                    String currentTitle = cursor.getString(title);
                    long currentDuration = cursor.getLong(duration);
                    // DURATION is in milliseconds. A 4,800 ms clip is kept and a 5,001 ms clip is
                    // dropped.
                    if (currentDuration <= 5_000) {
                        musicItems.add(new MusicItem(currentId, currentTitle));
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed whether or not it held any rows.
            if (cursor != null) cursor.close();
        }
        // With no clips, the info text is shown and no adapter is created, so musicAdapter stays
        // null.
        if (musicItems.size() == 0) {
            view.findViewById(R.id.textInfo).setVisibility(View.VISIBLE);
        } else {
            musicAdapter = new SoundListAdapter(musicItems, musicClickListener);
            list.setAdapter(musicAdapter);
            list.setHasFixedSize(true);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement ScreenHost, or attaching fails with ClassCastException.
            activityListener = (ScreenHost) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    /**
     * Immutable pair of a media-store id and its display title.
     */
    public static class MusicItem {
        public final long mediaId;
        public final String title;

        public MusicItem(long mediaId, String title) {
            this.mediaId = mediaId;
            this.title = title;
        }
    }
}
