package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * Stand-in for the Play billing library's plain buy-intent task (API 3): asks the store for a buy
 * intent.
 */
public class f implements Callable<Bundle> {

    private final c_2 client;
    private final String sku;
    private final String type;

    public f(c_2 client, String sku, String type) {
        this.client = client;
        this.sku = sku;
        this.type = type;
    }

    @Override
    public Bundle call() {
        return client.g.getBuyIntent(3, client.d_4.getPackageName(), sku, type, null);
    }
}
