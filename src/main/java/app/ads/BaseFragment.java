/*
 * Gives the Game, Settings and Store screens one shared set of hooks, each empty here, so a
 * subclass overrides only the ones it needs. onAttach keeps the host as listener, and
 * updateLockIcons, turnOnFlashlight and turnOnVibration forward to those overridable hooks.
 */
package app.ads;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the Game, Settings and Store screens. The host context must implement ScreenHost.
 */
public abstract class BaseFragment extends Fragment {

    public ScreenHost listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ScreenHost fails here with ClassCastException, as soon as
        // the fragment is attached.
        listener = (ScreenHost) context;
    }

    public void updateLockIcons() {
        // The state is refreshed before the premium UI is redrawn, so the redraw sees the new
        // state.
        refreshState();
        updatePremiumUi();
    }

    public void turnOnFlashlight() {
        enableFlashlight();
    }

    public void turnOnVibration() {
        enableVibration();
    }

    public void animateFlashlightButton() {
    }

    public void animateVibrationButton() {
    }

    public void enableFlashlight() {
    }

    public void enableVibration() {
    }

    public void refreshState() {
    }

    public void updatePremiumUi() {
    }

    public void onRefresh() {
    }

    public void onPageShown() {
    }

    public void onPageHidden() {
    }

    public void onReset() {
    }
}
