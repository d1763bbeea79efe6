/*
 * A Runnable that BillingManager runs either directly or after connect. It sends one
 * product-details request for the stored ids and item type to the billing client and routes the
 * answer through a ResponseForwarder to the stored listener.
 */
package app.purchase;

import c.a.a.a.n;
import c.a.a.a.o;

import java.util.ArrayList;
import java.util.List;

public class QuerySkuDetailsTask implements Runnable {
    public final BillingManager manager;
    public final List skus;
    public final String itemType;
    public final o listener;

    public QuerySkuDetailsTask(BillingManager manager, final List skusOrNull, final String itemType, o skuDetailsResponseListener) {
        this.manager = manager;
        this.skus = skusOrNull;
        this.itemType = itemType;
        this.listener = skuDetailsResponseListener;
    }

    @Override
    public void run() {
        try {
            List skuList = this.skus;
            // Copying at run time means later changes to the caller's list don't reach the
            // request; a null list throws here, is caught below, and the listener is never called.
            ArrayList skusCopy = new ArrayList<>(skuList);
            String type = this.itemType;
            // After destroy the client is null, so the task does nothing and the listener is never
            // called.
            if (this.manager.billingClient != null) {
                c.a.a.a.b_2 client = this.manager.billingClient;
                n params = new n();
                params.a = type;
                params.b = skusCopy;
                client.a(params, new ResponseForwarder(this));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
