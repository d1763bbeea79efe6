/*
 * Receives the result of the store's product query and turns each returned entry into a SkuItem
 * appended to the shared results list. It then either passes the fragment to showError or fills
 * the premium item and reveals the store page.
 */
package app.ads;

import android.util.Log;

import app.purchase.SkuItem;

import c.a.a.a.m;
import c.a.a.a.o;

import java.util.List;

public class SkuDetailsCallback implements o {
    public final StoreFragment fragment;
    public final List<SkuItem> results;

    public SkuDetailsCallback(StoreFragment fragment, List<SkuItem> results) {
        this.fragment = fragment;
        this.results = results;
    }

    @Override
    public void a(int responseCode, List<m> skuDetails) {
        // A nonzero response code or a null list is dropped without any call, so the loading bar
        // that loadProducts showed stays visible.
        if (responseCode == 0 && skuDetails != null) {
            for (m skuDetail : skuDetails) {
                Log.i("Store", "Found sku: " + skuDetail);
                // Each SkuItem takes its id from a() and reads title, price and description with
                // optString, which does not throw on a missing key.
                results.add(new SkuItem(
                        skuDetail.a(),
                        skuDetail.b.optString("title"),
                        skuDetail.b.optString("price"),
                        skuDetail.b.optString("description")));
            }

            // An empty result goes to showError. The page updates only when fragment.isAdded() returns
            // true.
            if (results.size() == 0) {
                StoreFragment.showError(fragment);
            } else if (fragment.isAdded()) {
                fragment.showPremiumItem(results);
                fragment.updatePremiumUi();
                fragment.showLoading(false);
            }
        }
    }
}
