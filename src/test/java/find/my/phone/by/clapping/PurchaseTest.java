/*
 * Checks that purchases failing signature verification grant nothing. The first test seeds the
 * test store with two owned VIP purchases whose signatures do not verify, then starts the app. It
 * expects one "signature is bad" log line per purchase, no purchase kept, the premium flag and
 * pref unset, and the banner still visible. The second test calls the verifier directly.
 */
package find.my.phone.by.clapping;

import android.util.Base64;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

import app.ads.Prefs;
import b.v.y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class PurchaseTest extends AppTestBase {

    /**
     * JSON of an owned purchase (purchaseState 0) of the no-ads-and-rewarded product for this
     * package; both tests use it.
     */
    private static final String VIP = "{\"orderId\":\"GPA.1\",\"packageName\":\"find.my.phone.by.clapping\","
            + "\"productId\":\"clap.noadsandrewarded\",\"purchaseState\":0,\"purchaseToken\":\"token\"}";

    /** Owned VIP purchases with an empty or a wrong signature fail the check: the user stays non-premium. */
    @Test
    public void unverifiedPurchasesLeaveTheUserNonPremium() {
        store.addPurchase(VIP, "");
        store.addPurchase(VIP, Base64.encodeToString(new byte[256], Base64.NO_WRAP));
        startAccepted();
        // Exactly two lines, one per seeded purchase, so both purchases reached the check and both
        // failed.
        assertEquals(2, ShadowLog.getLogsForTag("BillingManager").stream().filter(l -> l.msg.contains("signature is bad")).count());
        assertTrue(activity.billing.purchases.isEmpty());
        assertFalse(Prefs.isPremium);
        assertFalse(prefs.contains("BuyAdsAndRewarded"));
        // The banner stays visible because the user remained non-premium.
        assertEquals(View.VISIBLE, activity.navigator.bannerView.getVisibility());
    }

    /** The check itself: an empty input gives false, a key that can't be read throws IOException. */
    @Test
    public void signatureCheckRejectsEmptyInputAndUnreadableKeys() throws IOException {
        assertFalse(y.a("", VIP, "c2ln"));
        assertFalse(y.a("AAAA", "", "c2ln"));
        // Here every argument is non-empty, so the call gets past the empty-input result and must
        // throw.
        try {
            y.a("AAAA", VIP, "c2ln");
            fail("an unreadable key must throw");
        } catch (IOException expected) {
        }
    }
}
