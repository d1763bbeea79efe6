package app.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.R;

/**
 * Skin picker with four fixed entries. The index of the selected skin is stored in
 * Prefs.themeIndex, which must be between 0 and 3 or the array lookups will throw.
 */
public class SkinsFragment extends Fragment implements View.OnClickListener {

    public SkinSelectionListener listener;

    public TextView[] skinButtons = new TextView[4];
    public ConstraintLayout[] skinLayouts = new ConstraintLayout[4];

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragment = inflater.inflate(R.layout.fragment_skins, container, false);
        skinLayouts[0] = fragment.findViewById(R.id.item0);
        skinLayouts[1] = fragment.findViewById(R.id.item1);
        skinLayouts[2] = fragment.findViewById(R.id.item2);
        skinLayouts[3] = fragment.findViewById(R.id.item3);

        skinButtons[0] = fragment.findViewById(R.id.buttonSkin0);
        skinButtons[1] = fragment.findViewById(R.id.buttonSkin1);
        skinButtons[2] = fragment.findViewById(R.id.buttonSkin2);
        skinButtons[3] = fragment.findViewById(R.id.buttonSkin3);
        for (ConstraintLayout layout : skinLayouts)
            layout.setOnClickListener(this);
        for (TextView button : skinButtons)
            button.setOnClickListener(this);
        // The current skin is disabled so it cannot be chosen again, and its button reads
        // "Selected".
        skinButtons[Prefs.themeIndex].setEnabled(false);
        skinLayouts[Prefs.themeIndex].setEnabled(false);
        skinButtons[Prefs.themeIndex].setText(R.string.Settings_Selected);

        return fragment;
    }

    /**
     * Does nothing when i is already the current skin. The old entry is re-enabled before
     * Prefs.themeIndex is overwritten; reversing that order would re-enable the new entry instead.
     * Choosing a new skin resets AdManager.interstitialCounter to 0, and the listener is notified
     * only after the choice is saved.
     */
    public final void selectSkin(int i) {
        if (i != Prefs.themeIndex) {
            AdManager.interstitialCounter = 0;
            MainActivity.analytics.logEvent("EV_Skins_Select" + i, null);
            skinButtons[Prefs.themeIndex].setEnabled(true);
            skinLayouts[Prefs.themeIndex].setEnabled(true);
            skinButtons[Prefs.themeIndex].setText(R.string.Settings_Choose);
            Prefs.themeIndex = i;
            Prefs.prefs.edit().putInt("currentSkin", Prefs.themeIndex).apply();
            skinButtons[Prefs.themeIndex].setEnabled(false);
            skinLayouts[Prefs.themeIndex].setEnabled(false);
            skinButtons[Prefs.themeIndex].setText(R.string.Settings_Selected);

            if (listener != null)
                listener.onSkinSelected();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item0:
            case R.id.buttonSkin0:
                selectSkin(0);
                break;
            case R.id.item1:
            case R.id.buttonSkin1:
                selectSkin(1);
                break;
            case R.id.item2:
            case R.id.buttonSkin2:
                selectSkin(2);
                break;
            case R.id.item3:
            case R.id.buttonSkin3:
                selectSkin(3);
                break;
        }
    }

    /**
     * Throws ClassCastException when the context does not implement SkinSelectionListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (SkinSelectionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    public interface SkinSelectionListener {
        /**
         * Called when user selects a skin
         */
        void onSkinSelected();
    }

}
