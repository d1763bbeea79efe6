package c.a.a.a;

/**
 * Stand-in for the Play billing library's BillingClient; c_2 is its implementation.
 */
public abstract class b_2 {

    /** isReady. */
    public abstract boolean b();

    /** endConnection. */
    public abstract void a();

    /** queryPurchases of an item type ("inapp" or "subs"). */
    public abstract k.a_2 a(String type);

    /** querySkuDetailsAsync: the listener hears on the main thread. */
    public abstract void a(n params, o listener);
}
