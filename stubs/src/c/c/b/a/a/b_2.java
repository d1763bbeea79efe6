package c.c.b.a.a;

/**
 * Stand-in for Google Mobile Ads' AdListener: the interstitial calls e() when its ad opens and a()
 * when it closes.
 */
public abstract class b_2 {

    /** onAdClosed. */
    public void a() {
    }

    /** onAdOpened. */
    public void e() {
    }
}
