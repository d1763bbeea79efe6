package c.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;

/**
 * Stand-in for the Play billing library's BillingBroadcastManager: the context (a) and the
 * receiver (b) for the store's "com.android.vending.billing.PURCHASES_UPDATED" broadcast, which
 * passes its response code and purchases to the purchases listener.
 */
public class a_2 {

    public final Context a;
    public final b_2 b;

    public a_2(Context context, l listener) {
        a = context;
        b = new b_2(this, listener);
    }

    /** The receiver to register. */
    public static BroadcastReceiver a(a_2 manager) {
        // Hands out the receiver to be registered elsewhere, whereas the library's manager
        // registers it itself.
        return manager.b;
    }

    public static class b_2 extends BroadcastReceiver {

        public final a_2 this$0;
        public final l a;
        /** Whether the receiver is registered. */
        public boolean b;

        public b_2(a_2 manager, l listener) {
            this$0 = manager;
            a = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            a(c.a.a.b.a_2.a(intent.getExtras(), "BillingBroadcastManager"), intent.getExtras());
        }

        /** Passes a response code and the purchases in the store's bundle to the listener. */
        void a(int responseCode, Bundle bundle) {
            try {
                a.a(responseCode, k.a(bundle));
            } catch (JSONException e) {
                c.a.a.b.a_2.c("BillingClient", "Got an exception trying to decode the purchases: " + e);
                a.a(6, null);
            }
        }
    }
}
