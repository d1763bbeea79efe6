/*
 * Stores the personal-ads checkbox state under "Personal". PrivacyFragment reads that key, with a
 * default of true, to set the box when its view is created.
 */
package app.privacy;

import android.widget.CompoundButton;

import app.ads.Prefs;

import find.my.phone.by.clapping.MainActivity;

public class PersonalAdsListener implements CompoundButton.OnCheckedChangeListener {
    public PersonalAdsListener(PrivacyFragment fragment) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        MainActivity.analytics.logEvent("BTN_Privacy_PersonalAds", null);
        Prefs.prefs.edit().putBoolean("Personal", b).apply();
    }
}
