/*
 * Passes each product-details response, code and list unchanged, to the listener held by its
 * QuerySkuDetailsTask.
 */
package app.purchase;

import c.a.a.a.m;
import c.a.a.a.o;

import java.util.List;

public class ResponseForwarder implements o {

    public final QuerySkuDetailsTask task;

    public ResponseForwarder(QuerySkuDetailsTask task) {
        this.task = task;
    }

    @Override
    public void a(int responseCode, List<m> skuDetailsList) {
        this.task.listener.a(responseCode, skuDetailsList);
    }
}
