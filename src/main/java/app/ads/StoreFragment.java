/*
 * Store page offering one premium product. Products load from onCreateView when a billing provider
 * is already set, or from setBillingProvider when the views already exist, so either call order
 * works. loadProducts hides the item behind a loading bar and hands a SkuDetailsCallback to the
 * billing manager, which later fills the title, description and price views. Clicking the item or
 * its price starts a purchase of that product unless Prefs.isPremium is set.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.purchase.BillingManager;
import app.purchase.BillingProvider;
import app.purchase.SkuCatalog;
import app.purchase.SkuItem;

import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.R;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends BaseFragment implements View.OnClickListener {

    public ProgressBar loadingBar;
    public ImageView statusIcon;
    public TextView titleView, descriptionView, priceView;
    public ConstraintLayout itemLayout;
    public BillingProvider billingProvider;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_store, container, false);

        loadingBar = view.findViewById(R.id.loadingBar);
        titleView = view.findViewById(R.id.title0);
        descriptionView = view.findViewById(R.id.description0);
        priceView = view.findViewById(R.id.price0);
        statusIcon = view.findViewById(R.id.status0);
        itemLayout = view.findViewById(R.id.item0);
        priceView.setOnClickListener(this);
        itemLayout.setOnClickListener(this);


        // The provider may not be set yet; setBillingProvider then starts the load once it
        // arrives.
        if (billingProvider != null) {
            loadProducts();
        }

        return view;
    }

    public final void loadProducts() {
        showLoading(true);

        // Create a new ArrayList to populate with the returned SkuDetails
        final List<SkuItem> results = new ArrayList<>();

        final SkuDetailsCallback callback = new SkuDetailsCallback(this, results);

        // Only the in-app ids from SkuCatalog.SKUS_INAPP are requested, so subscription products
        // never appear on this page.
        List<String> purchaseSkuList = SkuCatalog.skusFor("inapp");
        BillingManager billingManager = billingProvider.getBillingManager();
        billingManager.querySkuDetails("inapp", purchaseSkuList, callback);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onPageShown() {

    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void updatePremiumUi() {
        // Changes views only in the premium case: the price is hidden and the status icon shown;
        // nothing is changed when the user is not premium.
        if (Prefs.isPremium) {
            priceView.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setBillingProvider(BillingProvider billingProvider) {
        this.billingProvider = billingProvider;
        // itemLayout is set only in onCreateView, so a non-null value means the views exist and
        // loadProducts can touch them.
        if (itemLayout != null) {
            loadProducts();
        }
    }

    public final void showLoading(boolean loading) {
        // Needs onCreateView to have run, since both views are assigned there.
        itemLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
        loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The counter grows on every click, whether or not a purchase is started.
        AdManager.interstitialCounter++;
        MainActivity.analytics.logEvent("BTN_Store_Vip", null);
        if (!Prefs.isPremium) {
            billingProvider.getBillingManager().launchPurchaseFlow("clap.noadsandrewarded", "inapp");
        }
    }

    public static void showError(StoreFragment fragment) {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            Log.i("Store", "No need to show an error - activity is finishing already");
        }
    }

    public final void showPremiumItem(List<SkuItem> list) {

        for (SkuItem skudetail : list) {
            if (skudetail.sku.equals("clap.noadsandrewarded")) {
                // The regex deletes every parenthesised group, so "Remove ads (Extra)" becomes
                // "Remove ads " with its trailing space kept; if several entries carried this id,
                // the last one would win.
                titleView.setText(skudetail.title.replaceAll("\\([^)]+\\)", ""));
                descriptionView.setText(skudetail.description);
                priceView.setText(skudetail.price);
            }

        }

    }
}
