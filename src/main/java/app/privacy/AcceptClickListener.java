/*
 * Handles the accept button of the privacy dialog. It counts the click, logs it and saves the
 * acceptance, then tells the host and closes the dialog.
 */
package app.privacy;

import android.view.View;

import app.ads.AdManager;

import find.my.phone.by.clapping.MainActivity;

public class AcceptClickListener implements View.OnClickListener {
    public final PrivacyFragment fragment;

    public AcceptClickListener(PrivacyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AdManager.interstitialCounter++;
        MainActivity.analytics.logEvent("BTN_Privacy_AcceptPrivacy", null);
        // The acceptance is saved before onAccepted runs, so the stored flag is already set when
        // the host is told.
        fragment.persistAcceptance();
        if (fragment.listener != null) {
            fragment.listener.onAccepted();
        }
        fragment.dismiss();
    }
}
