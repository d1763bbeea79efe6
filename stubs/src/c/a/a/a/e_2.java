package c.a.a.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for the Play billing library's buy-intent task that replaces a subscription (API 5):
 * asks the store for a buy intent for the SKU in place of the params' old SKU.
 */
public class e_2 extends d_2 {

    public e_2(c_2 client, j params, String sku) {
        super(client, 5, sku, "subs", replacing(params.d));
    }

    private static Bundle replacing(String oldSku) {
        Bundle extraParams = new Bundle();
        extraParams.putStringArrayList("skusToReplace", new ArrayList<>(Collections.singletonList(oldSku)));
        return extraParams;
    }
}
