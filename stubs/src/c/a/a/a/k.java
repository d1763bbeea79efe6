package c.a.a.a;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play billing library's Purchase: the store's signed purchase JSON, its signature
 * and the parsed JSON (c).
 */
public class k {

    private final String json;
    private final String signature;
    public final JSONObject c;

    public k(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        c = new JSONObject(json);
    }

    /** getOriginalJson. */
    public String a() {
        return json;
    }

    /** getSignature. */
    public String b() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + json;
    }

    /**
     * The purchases in a store bundle: the lists a purchases query answers, or the one purchase a
     * buy flow returns.
     */
    static List<k> a(Bundle bundle) throws JSONException {
        List<k> purchases = new ArrayList<>();
        if (bundle == null) {
            return purchases;
        }
        if (bundle.getString("INAPP_PURCHASE_DATA") != null) {
            purchases.add(new k(bundle.getString("INAPP_PURCHASE_DATA"), bundle.getString("INAPP_DATA_SIGNATURE")));
        }
        List<String> data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        for (int x = 0; data != null && x < data.size(); x++) {
            purchases.add(new k(data.get(x), signatures.get(x)));
        }
        return purchases;
    }

    /** Stand-in for Purchase.PurchasesResult: the purchases (a) and the response code (b). */
    public static class a_2 {

        public final List<k> a;
        public final int b;

        public a_2(List<k> a, int b) {
            this.a = a;
            this.b = b;
        }
    }
}
