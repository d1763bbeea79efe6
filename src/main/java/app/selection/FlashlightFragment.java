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

import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.R;

/**
 * Mode picker. The host context must implement ScreenHost, and list order matches the positions
 * used in Prefs.flashlightFlags and Prefs.currentFlashlight.
 */
public class FlashlightFragment extends BaseChoiceFragment {
    public FlashlightAdapter adapter;

    // ScreenHost interface to call Activity.
    public ScreenHost callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        View view = inflater.inflate(R.layout.fragment_choose_music, container, false);
        RecyclerView list = view.findViewById(R.id.list);
        String[] items = {
                getString(R.string.Settings_Mode0),
                getString(R.string.Settings_Mode1),
                getString(R.string.Settings_Mode2)
        };
        adapter = new FlashlightAdapter(items, itemListener);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void selectItem(int item) {
        MainActivity.analytics.logEvent("EV_Flashlight_Select" + item, null);
        // The previous position is kept so both the old and the new row are passed to the adapter.
        int previous = Prefs.currentFlashlight;
        // Save the selected flashlight mode
        Prefs.currentFlashlight = item;
        // The in-memory value is set before saving and before the adapter calls, so the rebound
        // rows compare against the new position.
        Prefs.prefs.edit().putInt("currentFlashlight", Prefs.currentFlashlight).apply();
        adapter.notifyItemChanged(previous);
        adapter.notifyItemChanged(Prefs.currentFlashlight);
    }

    public FlashlightAdapter.ChoiceListener itemListener = new FlashlightAdapter.ChoiceListener() {
        @Override
        public void onItemSelected(int position) {
            // Counted on every tap, including locked and already selected items.
            AdManager.interstitialCounter++;
            if (Prefs.flashlightFlags[position]) {
                // Tapping the current mode does nothing more.
                if (Prefs.currentFlashlight != position) {
                    // Update UI.
                    selectItem(position);
                }
            } else {
                // Locked item
                if (callback != null) {
                    // Locked modes go to the host with their position; nothing is saved here.
                    callback.unlockFeature(AdManager.Feature.CHANGE_FLASHLIGHT, position);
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
            // The cast fails unless the host implements ScreenHost; the exception is rethrown
            // naming the context.
            callback = (ScreenHost) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }
}
