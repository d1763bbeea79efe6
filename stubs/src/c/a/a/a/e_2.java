package c.a.a.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Stand-in for the Play billing library's buy-intent task that replaces a subscription (API 5):
 * asks the store for a buy intent for the SKU in place of the params' old SKU.
 */
public class e_2 implements Callable<Bundle> {

    private final c_2 client;
    private final j params;
    private final String sku;

    public e_2(c_2 client, j params, String sku) {
        this.client = client;
        this.params = params;
        this.sku = sku;
    }

    @Override
    public Bundle call() {
        Bundle extraParams = new Bundle();
        extraParams.putStringArrayList("skusToReplace", new ArrayList<>(Collections.singletonList(params.d)));
        return client.g.getBuyIntent(5, client.d_4.getPackageName(), sku, "subs", extraParams);
    }
}
