package c.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play billing library's SkuDetails, made from the store's JSON for one SKU.
 */
public class m {

    public final JSONObject b;

    public m(String json) throws JSONException {
        b = new JSONObject(json);
    }

    /** getSku. */
    public String a() {
        return b.optString("productId");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + b;
    }
}
