/*
 * Robolectric tests of the ad rules, each started past the privacy prompt. They check the banner's
 * visibility and its npa extra against the saved "Personal" flag. They check that the interstitial
 * and rewarded counters kept in preferences each go up by one and show up in the logged event
 * names. They also check that a premium purchase hides the banner and stops interstitials on every
 * tab.
 */
package find.my.phone.by.clapping;

import android.view.View;

import com.unity3d.ads.UnityAds;

import org.junit.Test;

import app.ads.AdManager;
import c.c.b.a.h.a.cf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdsTest extends AppTestBase {

    /** Non-premium: a shown banner asking for npa=1 with "Personal" off; ad counts continue, are saved and logged. */
    @Test
    public void bannerAndAdCountsForNonPremium() {
        // The counters are seeded at 4 and 2. The first interstitial should log AD_INT_4 and save
        // 5, and the first rewarded ad should log AD_REW_2 and save 3.
        prefs.edit().putBoolean("Personal", false).putInt("CountInterstitial", 4).putInt("CountReward", 2).commit();
        startAccepted();
        // With "Personal" false, the banner's request must carry npa "1".
        assertEquals(View.VISIBLE, activity.navigator.bannerView.getVisibility());
        assertEquals("1", activity.navigator.bannerView.request.extras.getString("npa"));
        prefs.edit().putBoolean("Personal", true).commit();
        // buildAdRequest reads the flag each time it runs, so turning it on after start removes
        // npa from the next request.
        assertNull(activity.navigator.buildAdRequest().extras.getString("npa"));

        // The first tab switch shows an interstitial, so its counter is logged and saved here.
        click(activity.findViewById(R.id.navigation_settings));
        assertTrue(events().contains("AD_INT_4"));
        assertEquals(5, prefs.getInt("CountInterstitial", 0));
        // Vibration starts locked, so toggling it asks for a rewarded ad.
        click(activity.findViewById(R.id.switchVibration));
        assertTrue(events().contains("AD_REW_2"));
        assertEquals(3, prefs.getInt("CountReward", 0));
    }

    /** With no rewarded ad loaded and Unity not ready, a locked toggle's new rewarded request still asks for npa=1. */
    @Test
    public void rewardedRetryRequestKeepsNonPersonalAds() {
        prefs.edit().putBoolean("Personal", false).commit();
        startAccepted();
        cf rewarded = (cf) activity.navigator.rewardedAd;
        rewarded.a(app);
        UnityAds.initialize(activity, "", null);
        click(activity.findViewById(R.id.switchVibration));
        // The request checked is the one made again after the click, not the one made at start.
        assertEquals("1", rewarded.request.extras.getString("npa"));
    }

    /** Premium: the banner is hidden and no navigation shows an interstitial, however high the gate. */
    @Test
    public void premiumUserSeesNoBannerAndNoInterstitial() {
        // The purchase is stored before start, so the activity reads premium from its first frame.
        prefs.edit().putInt("BuyAdsAndRewarded", 1).commit();
        startAccepted();
        assertEquals(View.GONE, activity.navigator.bannerView.getVisibility());
        int[] tabs = {R.id.navigation_settings, R.id.navigation_store, R.id.navigation_home};
        String[] tags = {"Settings", "Store", "Game"};
        for (int i = 0; i < tabs.length; i++) {
            // The counter is set to 3 before every click, so each navigation starts from the same
            // gate, and a premium user must still see nothing.
            AdManager.interstitialCounter = 3;
            click(activity.findViewById(tabs[i]));
            assertTrue(tags[i], fragment(tags[i]).isVisible());
        }
        // events() holds exact names, so this looks for the bare AD_INT event only.
        assertFalse(events().contains("AD_INT"));
        assertEquals(0, prefs.getInt("CountInterstitial", 0));
    }
}
