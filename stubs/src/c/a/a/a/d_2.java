package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * Stand-in for the Play billing library's buy-intent task with extra params (API 6 and up): asks
 * the store for a buy intent.
 */
public class d_2 implements Callable<Bundle> {

    private final c_2 client;
    private final int apiVersion;
    private final String sku;
    private final String type;
    private final Bundle extraParams;

    public d_2(c_2 client, int apiVersion, String sku, String type, Bundle extraParams) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.sku = sku;
        this.type = type;
        this.extraParams = extraParams;
    }

    @Override
    public Bundle call() {
        return client.g.getBuyIntent(apiVersion, client.d_4.getPackageName(), sku, type, extraParams);
    }
}
