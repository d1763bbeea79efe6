package c.c.b.a.a.q;

/**
 * Stand-in for Google Mobile Ads' InitializationStatus, handed to the initialization listener.
 */
public class b_2 {
}
