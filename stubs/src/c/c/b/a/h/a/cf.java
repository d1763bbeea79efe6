package c.c.b.a.h.a;

import android.content.Context;

import c.c.b.a.a.d_2;
import c.c.b.a.a.t.b_2;
import c.c.b.a.a.t.c_2;

/**
 * Stand-in for Google Mobile Ads' rewarded video ad. With no network, an ad is loaded once a
 * request is made; showing it makes the calls the real ad makes, in order: started, rewarded,
 * closed, and uses the ad up until the next request. It keeps the last request it was asked to
 * load. Pause and resume are accepted; destroy drops the ad and its listener.
 */
public class cf implements b_2 {

    private c_2 listener;
    private boolean loaded;
    public d_2 request;

    /** setRewardedVideoAdListener. */
    public void a(c_2 listener) {
        this.listener = listener;
    }

    /** getRewardedVideoAdListener. */
    public c_2 a() {
        return listener;
    }

    /** loadAd. */
    public void a(String adUnitId, d_2 request) {
        this.request = request;
        // The ad counts as loaded at once and the listener hears nothing, while the real ad later
        // tells its listener that the ad loaded or failed to load.
        loaded = true;
    }

    /** isLoaded. */
    public boolean b() {
        return loaded;
    }

    /** show. */
    public void c() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.p();
        listener.a(new ze());
        listener.F();
    }

    /** destroy. */
    public void a(Context context) {
        loaded = false;
        listener = null;
    }

    /** pause. */
    public void b(Context context) {
    }

    /** resume. */
    public void c(Context context) {
    }
}
