package c.c.b.a.h.a;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' MobileAds entry point: a() the instance, a(Context, String,
 * listener) initialize, a(Context) a new rewarded video ad.
 */
public class y32 {

    private static final y32 instance = new y32();

    public static y32 a() {
        return instance;
    }

    /** initialize: with no network there is nothing to wait for, so the listener hears at once. */
    public void a(Context context, String applicationId, c.c.b.a.a.q.c_2 listener) {
        listener.a(new c.c.b.a.a.q.b_2());
    }

    /** getRewardedVideoAdInstance. */
    public c.c.b.a.a.t.b_2 a(Context context) {
        return new cf();
    }
}
