package c.c.b.a.a;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd. With no network, an ad is loaded once a request
 * is made; showing it (a.c()) makes the calls the real ad makes, opened then closed, and uses the
 * ad up until the next request.
 */
public class i {

    public final a_2 a = new a_2();

    public i(Context context) {
    }

    /** setAdUnitId. */
    public void a(String adUnitId) {
        a.adUnitId = adUnitId;
    }

    /** setAdListener. */
    public void a(b_2 listener) {
        a.listener = listener;
    }

    /** loadAd. */
    public void a(d_2 request) {
        // The ad counts as loaded at once and the listener hears nothing, while the real ad
        // reports a load or a failed load later. This stub also does not check for a unit id,
        // which the real InterstitialAd requires before loadAd and throws IllegalStateException
        // without.
        a.loaded = true;
    }

    /** isLoaded. */
    public boolean a() {
        return a.loaded;
    }

    /** The ad behind the InterstitialAd; c() shows it. */
    public static class a_2 {

        String adUnitId;
        b_2 listener;
        boolean loaded;

        public void c() {
            if (!loaded) {
                return;
            }
            loaded = false;
            listener.e();
            listener.a();
        }
    }
}
