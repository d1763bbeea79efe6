/*
 * Shows three vibration modes, using labels from string resources. Tapping a mode whose
 * Prefs.vibrationFlags entry is true selects it, unless it is already current. Tapping any other
 * mode asks the host to unlock it through the CHANGE_VIBRATION feature. Selecting logs an
 * analytics event, saves the index to preferences and redraws the old and new rows. It reuses the
 * music list layout.
 */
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
 * Activities that contain this fragment must implement its interaction interface.
 */
public class VibrationPickerFragment extends BaseChoiceFragment {

    public VibrationAdapter optionAdapter;
    public ScreenHost activityListener;

    public VibrationAdapter.OnChoiceSelectedListener optionListener = new VibrationAdapter.OnChoiceSelectedListener() {
        @Override
        public void onChoiceSelected(int position) {
            AdManager.interstitialCounter++;
            // The adapter position indexes vibrationFlags directly, so the array has to cover all
            // three rows.
            if (Prefs.vibrationFlags[position]) {
                if (Prefs.currentVibration != position)
                    selectItem(position);
            } else {
                if (activityListener != null)
                    activityListener.unlockFeature(AdManager.Feature.CHANGE_VIBRATION, position);
            }
        }
    };

    public VibrationPickerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_music, container, false);
        RecyclerView list = view.findViewById(R.id.list);
        // The array order sets the indices: mode 0, 1 and 2 map to positions 0, 1 and 2.
        String[] items = {getString(R.string.Settings_Mode0), getString(R.string.Settings_Mode1), getString(R.string.Settings_Mode2)};

        optionAdapter = new VibrationAdapter(items, optionListener);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(optionAdapter);
        return view;
    }

    @Override
    public void selectItem(int position) {
        // The position is appended to the event name; position 2 logs "EV_Vibration_Select2".
        MainActivity.analytics.logEvent("EV_Vibration_Select" + position, null);
        int previous = Prefs.currentVibration;
        Prefs.currentVibration = position;
        Prefs.prefs.edit().putInt("currentVibration", Prefs.currentVibration).apply();
        // Both the old and new rows are refreshed so the highlight moves. The listener only calls
        // this when the two differ.
        optionAdapter.notifyItemChanged(previous);
        optionAdapter.notifyItemChanged(Prefs.currentVibration);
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
}
