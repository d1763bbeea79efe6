/*
 * Reacts to the policy checkbox. Unchecking it logs the denial and calls resetPrivacy, which
 * removes the saved acceptance and shows the non-cancelable prompt again; checking it does
 * nothing.
 */
package app.privacy;

import android.widget.CompoundButton;

import find.my.phone.by.clapping.MainActivity;

public class PolicyCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final PrivacyFragment fragment;

    public PolicyCheckListener(PrivacyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (!b) {
            MainActivity.analytics.logEvent("BTN_Privacy_DenyPrivacy", null);
            fragment.resetPrivacy();
        }
    }
}
