package playstore;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play Store's in-app billing service: answers from the product file
 * play_store_products.json on the class path, holds only the purchases a test adds, and sends a
 * buyer to the store's purchase screen (PurchaseScreen), where the user cancels.
 */
public class PlayStoreService extends Service {

    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    private final ArrayList<String> purchaseData = new ArrayList<>();
    private final ArrayList<String> signatures = new ArrayList<>();

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && apiVersion <= 9 && (type.equals("inapp") || type.equals("subs")) ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                JSONObject product = products.get(sku);
                if (product != null && product.optString("type").equals(type)) {
                    details.add(product.toString());
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, Bundle extraParams) {
            Bundle bundle = new Bundle();
            JSONObject product = products.get(sku);
            if (product == null || !product.optString("type").equals(type)) {
                bundle.putInt("RESPONSE_CODE", 4);
                return bundle;
            }
            Intent screen = new Intent(PlayStoreService.this, PurchaseScreen.class).putExtra("sku", sku);
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(PlayStoreService.this, 0, screen, PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type) {
            boolean inapp = type.equals("inapp");
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            // All added purchases come back in one bundle with no continuation token, whereas the
            // store pages long lists.
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", inapp ? new ArrayList<>(purchaseData) : new ArrayList<String>());
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", inapp ? new ArrayList<>(signatures) : new ArrayList<String>());
            return bundle;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        try (InputStream in = PlayStoreService.class.getResourceAsStream("/play_store_products.json")) {
            JSONArray list = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int x = 0; x < list.length(); x++) {
                products.put(list.getJSONObject(x).getString("productId"), list.getJSONObject(x));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the store's product file", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Adds an owned in-app purchase: its purchase JSON and the signature the test gives. */
    public void addPurchase(String purchaseJson, String signature) {
        purchaseData.add(purchaseJson);
        signatures.add(signature);
    }
}
