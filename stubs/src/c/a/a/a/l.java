package c.a.a.a;

import java.util.List;

/**
 * Stand-in for the Play billing library's PurchasesUpdatedListener.
 */
public interface l {

    /** onPurchasesUpdated. */
    void a(int responseCode, List<k> purchases);
}
