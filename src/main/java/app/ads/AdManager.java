/*
 * Runs two ad sources for one activity: the SDK behind the c.c.b.a.a types, fed AdMob unit ids,
 * and Unity Ads. It covers a banner, an interstitial shown between screens and a rewarded video
 * that unlocks a feature. The constructor initialises both SDKs, builds and sizes the banner, and
 * loads the first interstitial and rewarded ad. After that, callers use showInterstitial and
 * showRewardedAd. Listeners on both sources log analytics, save view counts in Prefs.prefs, toggle
 * Prefs.adShowing and finally call the AdCallback. The static interstitialCounter, which
 * RatingDialog also raises, decides whether a navigation may show an interstitial.
 */
package app.ads;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import c.c.b.a.h.a.cf;
import c.c.b.a.h.a.y32;
import c.c.b.a.h.a.ze;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.R;

public class AdManager {

    public AppCompatActivity activity;
    public c.c.b.a.a.i interstitialAd;
    public c.c.b.a.a.t.b_2 rewardedAd;
    public FrameLayout adContainer;

    /**
     * interstitialCount and rewardCount are lifetime totals restored from Prefs.prefs in the
     * constructor and written back after every increment, so they survive restarts; they also feed
     * the numbered AD_INT_n and AD_REW_n analytics events.
     */
    public int interstitialCount = 0;
    public int rewardCount = 0;
    /**
     * Static gate shared with RatingDialog: showInterstitial shows an ad only while it is above
     * zero, and a shown interstitial, a granted reward, a premium call or a new manager puts it
     * back to zero. With no outside increments, calls alternate: the first goes straight to the
     * screen and raises it to 1, the next may show an ad.
     */
    public static int interstitialCounter = 0;

    /**
     * eventName is the screen tag waiting behind an interstitial and lastEventName the tag last
     * handed to showScreen, so an ad starting while a tag is pending is logged as
     * AD_INT_<last>_<pending>.
     */
    public String eventName;
    public String lastEventName;
    public c.c.b.a.a.f bannerView;
    public AdCallback callback;
    /**
     * Static so the ad listeners, which get no such arguments, can read which feature and level
     * the running rewarded video is for; showRewardedAd sets both before anything is shown.
     */
    public static int featureLevel;
    public static Feature currentFeature;

    // Remembers the pending event as the last one and hands it to the callback.
    public static void applyPendingEvent(AdManager manager) {
        // A null eventName leaves lastEventName unchanged and skips the callback; a null callback
        // still lets the tag be recorded.
        if (manager.eventName != null) {
            manager.lastEventName = manager.eventName;
            if (manager.callback != null) {
                manager.callback.showScreen(manager.eventName);
            }
        }
    }

    /**
     * Raises the persisted interstitial total by one; both interstitial start handlers repeat the
     * same increment-and-save inline.
     */
    public static void countInterstitial(AdManager manager) {
        manager.interstitialCount++;
        Prefs.prefs.edit().putInt("CountInterstitial", manager.interstitialCount).apply();
    }

    public AdManager(AppCompatActivity activity, AdCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Counts are read before either SDK is initialised, so the first start or reward event
        // logs from the stored total rather than from zero.
        interstitialCount = Prefs.prefs.getInt("CountInterstitial", 0);
        rewardCount = Prefs.prefs.getInt("CountReward", 0);

        UnityAds.initialize(this.activity, activity.getString(R.string.Unity_ID),
                new IUnityAdsListener() {
                    @Override
                    public void onUnityAdsReady(String placementID) {}
                    @Override
                    public void onUnityAdsStart(String placementID) {
                        // adShowing stays true from ad start until finish or error.
                        Prefs.adShowing = true;
                        // Placements are told apart by comparing the id with the two placement
                        // string resources; an id matching neither only sets adShowing.
                        if (placementID.equals(activity.getString(R.string.UnityPlacement_Rewarded))) {
                            // For the three CHANGE_ features a level-specific event comes first,
                            // e.g. CHANGE_MUSIC at level 2 logs AD_REW_CHANGE_MUSIC2_START and
                            // then AD_REW_CHANGE_MUSIC_START; other features log only the second.
                            switch (currentFeature) {
                                case CHANGE_FLASHLIGHT:
                                case CHANGE_VIBRATION:
                                case CHANGE_MUSIC: {
                                    MainActivity.analytics.logEvent("AD_REW_" + currentFeature.toString() + featureLevel + "_START", null);
                                }
                            }
                            MainActivity.analytics.logEvent("AD_REW_" + currentFeature.toString() + "_START", null);
                        } else if (placementID.equals(activity.getString(R.string.UnityPlacement_Interstitial))) {
                            if (MainActivity.analytics != null) {
                                MainActivity.analytics.logEvent("AD_INT", null);
                                // The number is logged before the increment, so the first
                                // interstitial ever logs AD_INT_0.
                                MainActivity.analytics.logEvent("AD_INT_" + interstitialCount, null);
                                if (eventName != null) {
                                    // A pending tag of SaleVipFirst is logged under the target
                                    // name Game instead.
                                    if (eventName.equals("SaleVipFirst")) {
                                        MainActivity.analytics.logEvent("AD_INT_" + lastEventName + "_" + "Game", null);
                                    } else {
                                        MainActivity.analytics.logEvent("AD_INT_" + lastEventName + "_" + eventName, null);
                                    }
                                }
                                interstitialCount++;
                                Prefs.prefs.edit().putInt("CountInterstitial", interstitialCount).apply();
                            }
                        }
                    }
                    @Override
                    public void onUnityAdsFinish(String placementID, UnityAds.FinishState finishState) {
                        Prefs.adShowing = false;
                        // Only a COMPLETED rewarded video grants the reward, while for the
                        // interstitial a skip also opens the pending screen; any other finish
                        // state leaves the event pending.
                        if (placementID.equals(activity.getString(R.string.UnityPlacement_Rewarded))
                                && finishState == UnityAds.FinishState.COMPLETED) {
                            onRewardEarned();
                        } else if (placementID.equals(activity.getString(R.string.UnityPlacement_Interstitial))
                                && (finishState == UnityAds.FinishState.COMPLETED || finishState == UnityAds.FinishState.SKIPPED)) {
                            applyPendingEvent(AdManager.this);
                        }
                    }
                    @Override
                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                        Prefs.adShowing = false;
                    }
                });

        y32.a().a(activity, null, new c.c.b.a.a.q.c_2() {
            @Override
            public void a(c.c.b.a.a.q.b_2 initializationStatus) {}
        });

        // The activity's layout must already contain ad_view_container when the manager is built,
        // because the banner is added to it right away.
        adContainer = activity.findViewById(R.id.ad_view_container);
        bannerView = new c.c.b.a.a.f(activity);
        bannerView.setAdUnitId(activity.getString(R.string.AdMob_bannerID));
        adContainer.addView(bannerView);

        // The banner width is the screen width in dp. For example, 1080 px at density 2.75 gives
        // 392.7, which is truncated to 392 and passed with the activity to build the ad size.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        c.c.b.a.a.e_2 adSize =  c.c.b.a.a.e_2.a(activity,adWidth);

        bannerView.setAdSize(adSize);
        bannerView.a(buildAdRequest());

        // Premium users get the banner set to GONE, so it also takes no space in the container.
        if (!Prefs.isPremium) {
            bannerView.a(buildAdRequest());
        } else
            bannerView.setVisibility(View.GONE);

        // interstitial
        interstitialAd = new c.c.b.a.a.i(activity);
        interstitialAd.a(activity.getString(R.string.AdMob_interID));
        interstitialAd.a(new c.c.b.a.a.b_2() {
            @Override
            public void a() {
                // This handler clears adShowing, requests the next interstitial so one can be ready
                // for the next call, and then applies the pending event.
                Prefs.adShowing = false;
                interstitialAd.a(buildAdRequest());
                applyPendingEvent(AdManager.this);
            }

            @Override
            public void e() {
                // Mirrors the Unity interstitial start branch with the same events and count
                // increment, and sets adShowing, which the a() handler above clears again.
                MainActivity.analytics.logEvent("AD_INT", null);
                MainActivity.analytics.logEvent("AD_INT_" + interstitialCount, null);
                if (eventName.equals("SaleVipFirst")) {
                    MainActivity.analytics.logEvent("AD_INT_" + lastEventName + "_" + "Game", null);
                } else {
                    MainActivity.analytics.logEvent("AD_INT_" + lastEventName + "_" + eventName, null);
                }
                interstitialCount++;
                Prefs.prefs.edit().putInt("CountInterstitial", interstitialCount).apply();
                Prefs.adShowing = true;
            }
        });
        interstitialAd.a(buildAdRequest());

        // reward
        rewardedAd = y32.a().a(activity);
        ((cf) rewardedAd).a(rewardListener);

        // Resetting the static counter here means the first showInterstitial after each new
        // manager goes straight to its screen.
        loadRewardedAd();
        interstitialCounter = 0;
    }

    public final c.c.b.a.a.d_2 buildAdRequest()
    {
        c.c.b.a.a.d_2 adRequest ;
        // Personal defaults to true, so requests stay personalised until false is stored. After
        // that, the npa=1 extra is attached through AdMobAdapter, which AdMob reads as a request
        // for non-personalised ads.
        boolean personal = Prefs.prefs.getBoolean("Personal", true);
        if (personal) {
            adRequest = new c.c.b.a.a.d_2.a_2().a();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            c.c.b.a.a.d_2.a_2 builder = new c.c.b.a.a.d_2.a_2();
            builder.a(AdMobAdapter.class, extras);
            adRequest = builder.a();
        }
        return adRequest;
    }

    /**
     * Builds a fresh request, so the current Personal setting applies to the next banner.
     */
    public final void reloadBanner() {
        bannerView.a(buildAdRequest());
    }

    /**
     * Called once at construction, after each rewarded close in F(), and when a show finds nothing
     * ready.
     */
    public final void loadRewardedAd() {
        ((cf) rewardedAd).a(activity.getString(R.string.AdMob_videoID), buildAdRequest());
    }

    /**
     * Shared by both sources. It logs finish events named like the start events, then bumps and
     * saves rewardCount. It resets interstitialCounter so the next navigation skips an
     * interstitial, and hands feature and level to the callback.
     */
    public final void onRewardEarned() {
        switch (currentFeature) {
            case CHANGE_FLASHLIGHT:
            case CHANGE_VIBRATION:
            case CHANGE_MUSIC: {
                MainActivity.analytics.logEvent("AD_REW_" + currentFeature.toString() + featureLevel + "_FINISH", null);
            }
        }
        MainActivity.analytics.logEvent("AD_REW_" + currentFeature.toString() + "_FINISH", null);
        MainActivity.analytics.logEvent("AD_REW", null);
        MainActivity.analytics.logEvent("AD_REW_" + rewardCount, null);
        rewardCount++;
        Prefs.prefs.edit().putInt("CountReward", rewardCount).apply();
        interstitialCounter = 0;

        if (callback != null) {
            callback.onGiveRewardAfterVideoAds(currentFeature, featureLevel);
        }
    }

    /**
     * Attached in the constructor and re-attached by showRewardedAd when needed. p() marks an ad
     * as showing and logs the start, F() clears the flag and fetches the next video, and a(ze)
     * grants the reward; the other handlers do nothing.
     */
    public c.c.b.a.a.t.c_2 rewardListener = new c.c.b.a.a.t.c_2() {
        @Override
        public void p() {
            Prefs.adShowing = true;
            switch (currentFeature) {
                case CHANGE_FLASHLIGHT:
                case CHANGE_VIBRATION:
                case CHANGE_MUSIC: {
                    MainActivity.analytics.logEvent("AD_REW_" + currentFeature.toString() + featureLevel + "_START", null);
                }
            }
            MainActivity.analytics.logEvent("AD_REW_" + currentFeature.toString() + "_START", null);
        }

        @Override
        public void q() {
        }

        @Override
        public void H() {
        }

        @Override
        public void F() {
            Prefs.adShowing = false;
            loadRewardedAd();
        }

        @Override
        public void a(ze reward) {
            onRewardEarned();
        }

        @Override
        public void I() {
        }

        @Override
        public void M() {
        }

        @Override
        public void b(int i) {
        }
    };

    /**
     * Premium forces the counter to zero, so neither ad branch runs and every call opens the
     * screen at once. Otherwise interstitialAd is tried before the Unity placement. When an ad is
     * shown, the screen opens later from that ad's close or finish handler via applyPendingEvent;
     * when none is shown, the counter rises and the screen opens now.
     */
    public void showInterstitial(String event) {
        if (Prefs.isPremium) {
            interstitialCounter = 0;
        }
        eventName = event;

        if (interstitialCounter > 0 && interstitialAd.a()) {
            interstitialAd.a.c();
            interstitialCounter = 0;
        } else if (interstitialCounter > 0 && UnityAds.isReady(activity.getString(R.string.UnityPlacement_Interstitial))) {
            UnityAds.show(this.activity, activity.getString(R.string.UnityPlacement_Interstitial));
            interstitialCounter = 0;
        } else {
            interstitialCounter++;
            if (eventName != null) {
                lastEventName = eventName;
                if (callback != null) {
                    callback.showScreen(eventName);
                }
            }
        }
    }

    /**
     * Feature and level are stored first because both reward paths read them from the static
     * fields. rewardedAd is tried before the Unity rewarded placement. If neither is ready, the
     * user sees the not-loaded toast, a new video is requested and no reward is given.
     */
    public void showRewardedAd(Feature feature, int level) {
        featureLevel = level;
        currentFeature = feature;
        // When ((cf) rewardedAd).a() yields null, rewardListener is attached again so the p(), F()
        // and a(ze) handlers still run.
        if (rewardedAd != null && ((cf) rewardedAd).a() == null) {
            ((cf) rewardedAd).a(rewardListener);
        }

        if (rewardedAd != null && ((cf) rewardedAd).b()) {
            ((cf) rewardedAd).c();
        } else if (UnityAds.isReady(activity.getString(R.string.UnityPlacement_Rewarded))) {
            UnityAds.show(activity, activity.getString(R.string.UnityPlacement_Rewarded));
        } else {
            Toast.makeText(activity, activity.getString(R.string.adv_no_loaded), Toast.LENGTH_LONG).show();
            loadRewardedAd();
        }
    }

    /**
     * Only the three CHANGE_ values add a level-specific analytics event; the others log just the
     * feature name.
     */
    public enum Feature { OPEN_MUSIC, OPEN_VIBRATION, OPEN_FLASHLIGHT, CHANGE_MUSIC,
        CHANGE_VIBRATION, CHANGE_FLASHLIGHT, OPEN_THEMES }

    /**
     * showScreen receives the tag given to showInterstitial once any ad is done, and
     * onGiveRewardAfterVideoAds receives the feature and level set by showRewardedAd.
     */
    public interface AdCallback {
        void onGiveRewardAfterVideoAds(Feature feature, int level);
        void showScreen(String tag);
    }
}
