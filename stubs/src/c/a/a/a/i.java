package c.a.a.a;

/**
 * Stand-in for the Play billing library's BillingClientStateListener.
 */
public interface i {

    /** onBillingSetupFinished. */
    void a(int responseCode);
}
