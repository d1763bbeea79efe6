package app.selection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.ads.Prefs;
import app.ads.ScreenHost;
import app.ads.SoundPlayer;

import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.R;

/**
 * Sound picker. The host context must implement both ScreenHost and CustomSoundListener.
 */
public class MusicFragment extends BaseChoiceFragment {
    public MusicAdapter adapter;

    // ScreenHost interface to call Activity.
    public ScreenHost callback;
    public CustomSoundListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        View view = inflater.inflate(R.layout.fragment_choose_music, container, false);
        RecyclerView list = view.findViewById(R.id.list);
        // Positions 0 to 6 are built-in sounds and position 7 is the custom sound; selectItem and
        // itemListener depend on this order.
        String[] items = {
                getString(R.string.sound0),
                getString(R.string.sound1),
                getString(R.string.sound2),
                getString(R.string.sound3),
                getString(R.string.sound4),
                getString(R.string.sound5),
                getString(R.string.sound6),
                getString(R.string.sound_your)
        };
        adapter = new MusicAdapter(items, itemListener);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void selectItem(int item) {
        MainActivity.analytics.logEvent("EV_Music_Select" + item, null);
        // Position 7 is never stored as Prefs.currentMusic here; SoundListAdapter sets it when the
        // saved custom sound is bound.
        if (item == 7) {
            // The custom sound item only gets its row refreshed.
            adapter.notifyItemRangeChanged(item, 1);
        } else {
            // Clicked normal sound. We should change current sound.
            int previous = Prefs.currentMusic;
            // Save the selected sound
            Prefs.currentMusic = item;
            Prefs.prefs.edit().putInt("currentMusic", Prefs.currentMusic).apply();
            // Update this interface.
            adapter.notifyItemChanged(previous);
            // The new position is saved before this call, so its row binds with the check shown.
            adapter.notifyItemChanged(Prefs.currentMusic);
            // Refresh player by the new item
            if (listener != null) {
                // Asks the host to reload the sound after the new position has been saved.
                callback.sendServiceAction("find.my.phone.by.clapping.service.init.sound");
            }
        }
    }

    public MusicAdapter.MusicListener itemListener = new MusicAdapter.MusicListener() {
        @Override
        public void onItemSelected(int position) {
            AdManager.interstitialCounter++;
            if (Prefs.soundFlags[position]) {
                // Position 7 only asks the host to pick a sound; the saved selection stays
                // unchanged.
                if (position == 7) {
                    // The last item lets the user choose a sound from the device.
                    if (listener != null) {
                        listener.onCustomSoundRequested();
                    }
                } else {
                    // Clicked normal sound. We should change current sound.
                    if (Prefs.currentMusic != position) {
                        // Update UI.
                        selectItem(position);
                    }
                    // Play sample sound
                    SoundPlayer.playSound();
                }
            } else {
                // Locked item
                if (callback != null) {
                    callback.unlockFeature(AdManager.Feature.CHANGE_MUSIC, position);
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            callback = (ScreenHost) context;
            // Both casts must succeed; a host missing either interface gets the rethrown
            // exception.
            listener = (CustomSoundListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    /**
     * Choose from local storage listener.
     */
    public interface CustomSoundListener {
        /**
         * Called when user clicks the last sound item (from local storage).
         */
        void onCustomSoundRequested();
    }
}
