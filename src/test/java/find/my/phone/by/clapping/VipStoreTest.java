package find.my.phone.by.clapping;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.ProxyBillingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import app.ads.Prefs;
import playstore.PlayStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VipStoreTest extends AppTestBase {

    /** A non-premium start offers VIP with the texts the store gave; Buy starts its purchase; No keeps Game. */
    @Test
    public void startOffersVipFromTheStore() {
        // Only the acceptance is set, so the first screen is the VIP offer rather than the privacy
        // prompt.
        prefs.edit().putBoolean("PrivacyPoliticsApplied", true).commit();
        start();
        assertEquals("VIP", text("SaleVipFirst", R.id.saleTitle).trim());
        assertEquals("No ads, and every sound, mode and skin unlocked.", text("SaleVipFirst", R.id.saleDesc));
        assertEquals("$2.99", text("SaleVipFirst", R.id.salePrice));
        click(dialogView("SaleVipFirst", R.id.btnBuy));
        assertEquals("clap.noadsandrewarded", boughtSku(shadowOf(activity).getNextStartedActivity()));
        click(dialogView("SaleVipFirst", R.id.btnNo));
        assertNull(fragment("SaleVipFirst"));
        assertTrue(fragment("Game").isVisible());
    }

    /** Without the Play Store the offer falls back to the app's texts and hides the price. */
    @Test
    public void vipOfferFallsBackWithoutTheStore() {
        // Unregisters the billing service's bind intent, so the app finds no store to bind.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(
                new Intent(PlayStore.BIND_ACTION).setPackage(PlayStore.PACKAGE), PlayStore.PACKAGE);
        prefs.edit().putBoolean("PrivacyPoliticsApplied", true).commit();
        start();
        assertEquals("VIP " + activity.getString(R.string.Settings_Version), text("SaleVipFirst", R.id.saleTitle));
        assertEquals(activity.getString(R.string.Sale_Vip_Desc), text("SaleVipFirst", R.id.saleDesc));
        assertEquals(View.GONE, dialogView("SaleVipFirst", R.id.salePrice).getVisibility());
    }

    /** The Store shows the VIP item without the title's parenthesised part; tapping it buys, and the flow ends unpaid. */
    @Test
    public void storeSellsVipAndTheFlowEndsUnpaid() {
        startAccepted();
        click(activity.findViewById(R.id.navigation_store));
        assertEquals("VIP", text("Store", R.id.title0).trim());
        assertEquals("No ads, and every sound, mode and skin unlocked.", text("Store", R.id.description0));
        assertEquals("$2.99", text("Store", R.id.price0));
        click(dialogView("Store", R.id.item0));
        Intent proxy = shadowOf(activity).getNextStartedActivity();
        assertEquals("clap.noadsandrewarded", boughtSku(proxy));
        PlayStore.playPurchaseFlow(proxy);
        assertTrue(ShadowLog.getLogsForTag("BillingManager").stream().anyMatch(l -> l.msg.contains("user cancelled")));
        assertFalse(Prefs.isPremium);
        assertFalse(prefs.contains("BuyAdsAndRewarded"));
        assertEquals(View.VISIBLE, dialogView("Store", R.id.price0).getVisibility());
        assertEquals(View.VISIBLE, activity.navigator.bannerView.getVisibility());
    }

    private String text(String tag, int id) {
        // dialogView is generic in its view type, so the type argument picks TextView.
        return this.<TextView>dialogView(tag, id).getText().toString();
    }

    private static String boughtSku(Intent proxy) {
        assertNotNull("no purchase flow started", proxy);
        assertEquals(ProxyBillingActivity.class.getName(), proxy.getComponent().getClassName());
        // The proxy carries the store's buy PendingIntent, whose saved intent is the
        // PurchaseScreen intent with the sku extra.
        PendingIntent buy = proxy.getParcelableExtra("BUY_INTENT");
        return shadowOf(buy).getSavedIntent().getStringExtra("sku");
    }
}
