package c.a.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for the Play billing library's BillingClientImpl: reaches the store only through the
 * billing service that BillingManager binds (connection h), and answers the purchases listener.
 */
public class c_2 extends b_2 {

    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    public final Handler b = new Handler(Looper.getMainLooper());
    public final a_2 c_4;
    public final Context d_4;
    public final int e;
    public final int f;
    /** The store's billing service, once connected. */
    public IInAppBillingService g;
    public ServiceConnection h;
    /** The store supports subscriptions. */
    public boolean i;
    /** The store supports subscription updates. */
    public boolean j;
    /** The store supports buy intents with extra params (API 6). */
    public boolean k;
    /** The store supports API 8. */
    public boolean l;
    public ExecutorService m;
    /** Passes the buy flow's response code and purchases, from ProxyBillingActivity, to the purchases listener. */
    public final ResultReceiver n = new ResultReceiver(b) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            c_4.b.a(resultCode, resultData);
        }
    };

    public c_2(Context context, int childDirected, int underAgeOfConsent, l listener) {
        d_4 = context.getApplicationContext();
        e = childDirected;
        f = underAgeOfConsent;
        c_4 = new a_2(d_4, listener);
    }

    @Override
    public boolean b() {
        return a == 2 && g != null && h != null;
    }

    /** Reports a response code, with no purchases, to the purchases listener. */
    public void a(int responseCode) {
        c_4.b.a.a(responseCode, null);
    }

    /** The store's support code for an item type at API 7 (the VR-capable level). */
    public int b(String type) {
        return g.isBillingSupported(7, d_4.getPackageName(), type);
    }

    @Override
    public k.a_2 a(String type) {
        if (!b()) {
            return new k.a_2(new ArrayList<k>(), -1);
        }
        // Reads a single getPurchases bundle and ignores any continuation token, while the library
        // keeps asking until none is returned.
        Bundle bundle = g.getPurchases(3, d_4.getPackageName(), type);
        int responseCode = c.a.a.b.a_2.a(bundle, "BillingClient");
        try {
            return new k.a_2(responseCode == 0 ? c.a.a.a.k.a(bundle) : new ArrayList<k>(), responseCode);
        } catch (JSONException e) {
            c.a.a.b.a_2.c("BillingClient", "Got an exception trying to decode the purchase: " + e);
            return new k.a_2(new ArrayList<k>(), 6);
        }
    }

    @Override
    public void a(n params, final o listener) {
        final List<m> details = new ArrayList<>();
        int code = -1;
        if (b()) {
            Bundle skus = new Bundle();
            skus.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(params.b));
            // Asks for every id in one call on the caller's thread, whereas the library splits the
            // ids into batches of 20 and runs the query on a background thread.
            Bundle bundle = g.getSkuDetails(3, d_4.getPackageName(), params.a, skus);
            code = c.a.a.b.a_2.a(bundle, "BillingClient");
            try {
                List<String> list = code == 0 ? bundle.getStringArrayList("DETAILS_LIST") : new ArrayList<String>();
                for (String json : list) {
                    details.add(new m(json));
                }
            } catch (JSONException e) {
                c.a.a.b.a_2.c("BillingClient", "Got a JSON exception trying to decode SkuDetails");
                code = 6;
            }
        }
        final int responseCode = code;
        b.post(() -> listener.a(responseCode, responseCode == 0 ? details : null));
    }

    /** endConnection. */
    @Override
    public void a() {
        a = 3;
        if (c_4.b.b) {
            c_4.a.unregisterReceiver(c_4.b);
            c_4.b.b = false;
        }
        if (h != null && g != null) {
            d_4.unbindService(h);
            h = null;
        }
        g = null;
        if (m != null) {
            m.shutdownNow();
            m = null;
        }
    }

    /**
     * Runs a task off the main thread and returns its future; a task still running after 95% of
     * the timeout is cancelled and onTimeout, if any, runs.
     */
    public Future<Bundle> a(Callable<Bundle> task, long timeout, final Runnable onTimeout) {
        if (m == null) {
            m = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "BillingClient");
                thread.setDaemon(true);
                return thread;
            });
        }
        final Future<Bundle> future = m.submit(task);
        b.postDelayed(() -> {
            if (!future.isDone()) {
                c.a.a.b.a_2.c("BillingClient", "Async task is taking too long, cancel it!");
                future.cancel(true);
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        }, timeout * 95 / 100);
        return future;
    }

    /** The connection to the store's billing service: checks what it supports, then reports to the setup listener. */
    public class g implements ServiceConnection {

        private final i listener;

        public g(i listener, Object unused) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            c.a.a.b.a_2.b("BillingClient", "Billing service connected.");
            IInAppBillingService store = IInAppBillingService.Stub.asInterface(service);
            String packageName = d_4.getPackageName();
            i = store.isBillingSupported(3, packageName, "subs") == 0;
            j = store.isBillingSupported(5, packageName, "subs") == 0;
            k = store.isBillingSupported(6, packageName, "inapp") == 0;
            l = store.isBillingSupported(8, packageName, "subs") == 0;
            int responseCode = store.isBillingSupported(3, packageName, "inapp");
            if (responseCode == 0) {
                c_2.this.g = store;
                a = 2;
            } else {
                a = 0;
            }
            listener.a(responseCode);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            c.a.a.b.a_2.c("BillingClient", "Billing service disconnected.");
            c_2.this.g = null;
            a = 0;
        }
    }
}
