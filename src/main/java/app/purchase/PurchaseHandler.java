/*
 * Receives the purchase list from the billing callback and turns on premium when an owned product
 * is one of the four ad-removal ids. Prefs.isPremium guards the update, so the stored flag, the
 * defaults reset and onAdsUnlocked happen at most once while that flag stays true.
 */
package app.purchase;

import app.ads.Prefs;
import c.a.a.a.k;

import java.util.List;

public class PurchaseHandler implements BillingManager.BillingCallback {
    public PurchaseListener listener;

    public PurchaseHandler(PurchaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPurchases(List<k> purchases) {
        for (k purchase : purchases) {
            String productId = purchase.c.optString("productId");
            // Ids not listed fall through the switch and are ignored.
            switch (productId) {
                // Any of these products removes the ads, applied once.
                case "clap.noads":
                case "clap.norewarded":
                case "clap.noadsandrewarded":
                case "clap.subscription2019": {
                    if (!Prefs.isPremium) {
                        Prefs.isPremium = true;
                        Prefs.prefs.edit().putInt("BuyAdsAndRewarded", 1).apply();
                        Prefs.resetDefaults();
                        if (listener != null) {
                            listener.onAdsUnlocked();
                        }
                    }
                    break;
                }
            }
        }
    }

    public interface PurchaseListener {
        void onAdsUnlocked();

        void onReset();
    }
}
