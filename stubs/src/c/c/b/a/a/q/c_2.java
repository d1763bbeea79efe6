package c.c.b.a.a.q;

/**
 * Stand-in for Google Mobile Ads' OnInitializationCompleteListener.
 */
public interface c_2 {

    /** onInitializationComplete. */
    void a(b_2 initializationStatus);
}
