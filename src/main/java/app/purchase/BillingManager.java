/*
 * Wraps a billing client: the constructor builds it and connects, and on success tells the
 * PurchaseHandler's listener to reset and loads owned purchases. queryPurchases,
 * launchPurchaseFlow and querySkuDetails run at once when setupDone is true, and otherwise pass
 * themselves to connect, which runs them only after a zero response code. Owned in-app purchases,
 * plus subscriptions when supported, go through handleInventory into a, which keeps only entries
 * for which y.a returns true and hands the kept list to the listener. destroy closes a connected
 * client and drops the reference.
 */
package app.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import b.v.y;

import c.a.a.a.i;
import c.a.a.a.j;
import c.a.a.a.k;
import c.a.a.a.l;
import c.a.a.a.m;
import c.a.a.a.o;

import com.android.billingclient.api.ProxyBillingActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BillingManager implements l {

    /**
     * Although the field is typed as this interface, the constructor's success callback and a both
     * cast it to PurchaseHandler, so the listener passed in must be one or a ClassCastException
     * follows.
     */
    public interface BillingCallback {
        void onPurchases(List<k> purchases);
    }


    /**
     * Becomes null after destroy; handleInventory and QuerySkuDetailsTask check for that, and
     * queryPurchases catches the resulting NullPointerException.
     */
    public c.a.a.a.b_2 billingClient;
    /**
     * Filled by a with verified purchases; handleInventory clears it before each full inventory
     * pass, while any other call of a with code 0 adds to the existing entries.
     */
    public final List<k> purchases = new ArrayList<>();
    public final Activity activity;
    public final BillingCallback listener;
    /**
     * Stays -1 until the first connect callback runs, then holds the most recent setup result
     * code.
     */
    public int setupResponse = -1;
    /**
     * The shown code only sets this to true, via setSetupDone after a zero response, so after one
     * success requests skip connect and go straight to the client.
     */
    public boolean setupDone;

    public BillingManager(Activity billingActivity, BillingCallback listener) {
        Log.d("BillingManager", "Creating Billing client.");
        this.activity = billingActivity;
        this.listener = listener;


        // A null activity throws before any client is built or any connection is tried.
        if (this.activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        } else {
            // Passes this instance, which implements l, to the client so it can call a on this
            // object.
            this.billingClient = new c.a.a.a.c_2(this.activity, 0, 0, this);
            Log.d("BillingManager", "Starting setup.");
            // Runs only after a zero setup response; it resets the PurchaseHandler's listener
            // before loading the inventory.
            this.connect( new Runnable() {
                public void run() {
                    PurchaseHandler.PurchaseListener listener = ((PurchaseHandler) BillingManager.this.listener).listener;
                    if (listener != null) {
                        listener.onReset();
                    }

                    Log.d("BillingManager", "Setup successful. Querying inventory.");
                    // setSetupDone has already run when this callback fires, so queryPurchases
                    // executes directly instead of connecting again.
                    BillingManager.this.queryPurchases();
                }
            });
        }
    }


    public final void queryPurchases() {
        Runnable queryToExecute = new Runnable() {
            public void run() {
                try {
                    k.a_2 purchasesResult = BillingManager.this.billingClient.a("inapp");
                    Log.i("BillingManager", "Querying purchases result code: " + purchasesResult.b + " res: " + purchasesResult.a.size());
                    // The subscription query runs only when areSubscriptionsSupported2 is true;
                    // its entries are merged into the in-app list only when its own code is 0, so
                    // a failed subscription query still lets the in-app results through.
                    if (BillingManager.areSubscriptionsSupported2(BillingManager.this)) {
                        k.a_2 subscriptionResult = BillingManager.this.billingClient.a("subs");
                        Log.i("BillingManager", "Querying subscriptions result code: " + subscriptionResult.b + " res: " + subscriptionResult.a.size());
                        if (subscriptionResult.b == 0) {
                            purchasesResult.a.addAll(subscriptionResult.a);
                        } else {
                            Log.e("BillingManager", "Got an error response trying to query subscription purchases");
                        }
                    } else if (purchasesResult.b == 0) {
                        Log.i("BillingManager", "Skipped subscription purchases query since they are not supported");
                    } else {
                        Log.w("BillingManager", "queryPurchases() got an error response code: " + purchasesResult.b);
                    }

                    BillingManager.handleInventory(BillingManager.this, purchasesResult);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        };


        // Runs the query directly once setup is done, otherwise after a successful connect.
        if (setupDone) {
            queryToExecute.run();
        } else {
            this.connect(queryToExecute);
        }
    }

    public static void handleInventory(BillingManager manager, k.a_2 purchasesResult) {
        // A nonzero in-app code throws away the whole result, including any subscription entries
        // merged into it.
        if (manager.billingClient == null || purchasesResult.b != 0) {
            Log.w("BillingManager", "Billing client was null or result code (" + purchasesResult.b + ") was bad - quitting");
        } else {
            Log.d("BillingManager", "Query inventory was successful.");
            // Clearing first means that repeating the inventory query rebuilds the list rather
            // than duplicating entries.
            manager.purchases.clear();
            manager.a(0, purchasesResult.a);
        }
    }

    /**
     * Code 0 checks each purchase, code 1 is only logged as a cancelled flow, and any other code
     * is only logged; only code 0 reaches the listener.
     */
    public void a(int resultCode, List<k> purchases) {
        if (resultCode == 0) {
            Iterator<k> iterator = purchases.iterator();

            while (iterator.hasNext()) {
                k purchase = iterator.next();
                String sku = purchase.a();
                String purchaseData = purchase.b();
                boolean response = false;

                try {
                    // y.a receives the fixed string, the sku and the purchase data; an IOException
                    // leaves response false, so that purchase is skipped like a failed check.
                    response = y.a("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqeNv7hbzHAgawdgkVao/AcLk77Lq8VRUyYk89yhSjXSZ4S+t8E6fxbIBv0zfPxYAZZy5+ov/oUAmp0doxpXWiTSWGndZtr04ZqA7+WocDAivqL099v+62CRKkgaQnk8UFHOF6y29Y4/B2ZYfQGnruxzcsG7HfHoZvVHsqYU1MXFAMlcgt1HzFwL/J5NmxbbFJ8JqrT3J0ZPydlCZc3OvHplZe2IwHnxBcIr+HbjIrVOersn4jbjQo062FtYP4fIv4QrGTz7Q7EXVxamMiCYMJT2IBkrcNqu7zQ3I90XBBnd2+VfpsprhusGOQ6OYn7eEvtxnEGL7lKKxw8kAW2PCwQIDAQAB", sku, purchaseData);
                } catch (IOException ex) {
                    Log.e("BillingManager", "Got an exception trying to validate a purchase: " + ex);
                }

                if (!response) {
                    Log.i("BillingManager", "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                } else {
                    Log.d("BillingManager", "Got a verified purchase: " + purchase);
                    this.purchases.add(purchase);
                }
            }

            ((PurchaseHandler) this.listener).onPurchases(this.purchases);
        } else if (resultCode == 1) {
            Log.i("BillingManager", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            Log.w("BillingManager", "onPurchasesUpdated() got unknown resultCode: " + resultCode);
        }
    }


    public void launchPurchaseFlow(final String sku, final String itemType) {
        final Runnable purchaseFlowRequest = new Runnable() {
            public void run() {
                String requestedSku = sku;
                String requestedType = itemType;
                // Only the sku and item type are set; c, d and e stay null, f false and g 0, so
                // the reward-token, replacement and extra-parameter branches below are not taken
                // with these inputs, and skuId and skuType come straight from a and b.
                j flowParams = new j();
                flowParams.a = requestedSku;
                flowParams.b = requestedType;
                flowParams.c = null;
                flowParams.d = null;
                flowParams.e = null;
                flowParams.f = false;
                flowParams.g = 0;
                Activity activity = BillingManager.this.activity;
                c.a.a.a.b_2 client = BillingManager.this.billingClient;
                c.a.a.a.c_2 clientImpl = (c.a.a.a.c_2) client;
                Future future;
                // If clientImpl.b() is false, -1 is passed to clientImpl.a and nothing is
                // launched; setupDone may still be true here, and no reconnect is attempted.
                if (!clientImpl.b()) {
                    clientImpl.a(-1);
                } else {
                    m skuDetails = flowParams.c;
                    String skuType = skuDetails != null ? skuDetails.b.optString("type") : flowParams.b;
                    m skuDetails2 = flowParams.c;
                    String skuId = skuDetails2 != null ? skuDetails2.a() : flowParams.a;
                    m skuDetails3 = flowParams.c;
                    boolean hasRewardToken = skuDetails3 != null && skuDetails3.b.has("rewardToken");
                    if (skuId == null) {
                        c.a.a.b.a_2.c("BillingClient", "Please fix the input params. SKU can't be null.");
                        clientImpl.a(5);
                    } else if (skuType == null) {
                        c.a.a.b.a_2.c("BillingClient", "Please fix the input params. SkuType can't be null.");
                        clientImpl.a(5);
                    } else if (skuType.equals("subs") && !clientImpl.i) {
                        c.a.a.b.a_2.c("BillingClient", "Current client doesn't support subscriptions.");
                        clientImpl.a(-2);
                    } else {
                        boolean replacesSku = flowParams.d != null;
                        if (!replacesSku || clientImpl.j) {
                            boolean hasExtraParams = flowParams.f || flowParams.e != null || flowParams.g != 0;
                            if (!hasExtraParams || clientImpl.k) {
                                if (!hasRewardToken || clientImpl.k) {
                                    c.a.a.b.a_2.b("BillingClient", "Constructing buy intent for " + skuId + ", item type: " + skuType);
                                    // With clientImpl.k set, every option goes into a Bundle and a
                                    // d_2 task is scheduled; otherwise an e_2 task is used when a
                                    // sku is being replaced and an f task in all other cases, each
                                    // scheduled with a 5000 ms limit.
                                    if (clientImpl.k) {
                                        Bundle bundle = new Bundle();
                                        if (flowParams.b() != 0) {
                                            bundle.putInt("prorationMode", flowParams.b());
                                        }
                                        if (flowParams.a() != null) {
                                            bundle.putString("accountId", flowParams.a());
                                        }
                                        if (flowParams.c()) {
                                            bundle.putBoolean("vr", true);
                                        }
                                        String oldSku = flowParams.d;
                                        if (oldSku != null) {
                                            bundle.putStringArrayList("skusToReplace", new ArrayList(Arrays.asList(new String[]{oldSku})));
                                        }
                                        bundle.putString("libraryVersion", "1.2.2");
                                        if (hasRewardToken) {
                                            bundle.putString("rewardToken", flowParams.c.b.optString("rewardToken"));
                                            int childDirected = clientImpl.e;
                                            if (childDirected != 0) {
                                                bundle.putInt("childDirected", childDirected);
                                            }
                                            int underAgeOfConsent = clientImpl.f;
                                            if (underAgeOfConsent != 0) {
                                                bundle.putInt("underAgeOfConsent", underAgeOfConsent);
                                            }
                                        }
                                        future = clientImpl.a(new c.a.a.a.d_2(clientImpl, flowParams.c() ? 7 : 6, skuId, skuType, bundle), 5000L, null);
                                    } else {
                                        future = replacesSku ? clientImpl.a(new c.a.a.a.e_2(clientImpl, flowParams, skuId), 5000L, null) : clientImpl.a(new c.a.a.a.f(clientImpl, skuId, skuType), 5000L, null);
                                    }
                                    try {
                                        // Blocks the calling thread for up to 5000 ms waiting for
                                        // the result bundle.
                                        Bundle result = (Bundle) future.get((long) 5000, TimeUnit.MILLISECONDS);
                                        int responseCode = c.a.a.b.a_2.a(result, "BillingClient");
                                        // A nonzero code is passed to clientImpl.a and the method
                                        // returns before any activity is started.
                                        if (responseCode != 0) {
                                            c.a.a.b.a_2.c("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                            clientImpl.a(responseCode);
                                            return;
                                        }
                                        // ProxyBillingActivity receives clientImpl.n as
                                        // result_receiver and the BUY_INTENT PendingIntent taken
                                        // from the result bundle.
                                        Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                        intent.putExtra("result_receiver", clientImpl.n);
                                        intent.putExtra("BUY_INTENT", (PendingIntent) result.getParcelable("BUY_INTENT"));
                                        activity.startActivity(intent);
                                    } catch (TimeoutException | CancellationException e) {
                                        c.a.a.b.a_2.c("BillingClient", "Time out while launching billing flow: ; for sku: " + skuId + "; try to reconnect");
                                        clientImpl.a(-3);
                                    } catch (Exception e2) {
                                        c.a.a.b.a_2.c("BillingClient", "Exception while launching billing flow: ; for sku: " + skuId + "; try to reconnect");
                                        clientImpl.a(-1);
                                    }
                                } else {
                                    c.a.a.b.a_2.c("BillingClient", "Current client doesn't support extra params for buy intent.");
                                    clientImpl.a(-2);
                                }
                            } else {
                                c.a.a.b.a_2.c("BillingClient", "Current client doesn't support extra params for buy intent.");
                                clientImpl.a(-2);
                            }
                        } else {
                            c.a.a.b.a_2.c("BillingClient", "Current client doesn't support subscriptions update.");
                            clientImpl.a(-2);
                        }
                    }
                }

            }
        };
        if (this.setupDone) {
            purchaseFlowRequest.run();
        } else {
            this.connect(purchaseFlowRequest);
        }

    }


    public void destroy() {
        Log.d("BillingManager", "Destroying the manager.");
        // The client is closed and cleared only when b() returns true; otherwise the reference is
        // kept.
        if (this.billingClient != null && this.billingClient.b()) {
            this.billingClient.a();
            this.billingClient = null;
        }

    }

    public void querySkuDetails(String itemType, List<String> skuNames, o listener) {
        // The task copies the id list when it runs, not when it is created.
        Runnable querySkuDetailsRequest = new QuerySkuDetailsTask(this, skuNames, itemType, listener);
        if (this.setupDone) {
            querySkuDetailsRequest.run();
        } else {
            this.connect( querySkuDetailsRequest);
        }

    }

    /**
     * Returns true only when the client is connected and the subscription check yields 0; a
     * disconnected client leaves response at -1 and gives false.
     */
    public static boolean areSubscriptionsSupported2(BillingManager manager) {
        c.a.a.a.c_2 client = (c.a.a.a.c_2) manager.billingClient;
        int response = -1;
        if (client.b()) {
            // If the hash of the fixed string equals the case constant, response becomes 0 and the
            // result then depends only on client.i: 0 when set, -2 when not. Otherwise response
            // stays -1, fails every comparison down to the "response != 4" test, logs an
            // unsupported feature and ends as 5.
            switch ("subscriptions".hashCode()) {
                case 1987365622:
                    response = 0;
                    break;
                default:
                    break;
            }
            if (response != 0) {
                if (response != 1) {
                    if (response == 2) {
                        response = client.b("inapp");
                    } else if (response == 3) {
                        response = client.b("subs");
                    } else if (response != 4) {
                        c.a.a.b.a_2.c("BillingClient", "Unsupported feature: " + "subscriptions");
                        response = 5;
                    } else {
                        response = !client.l ? -2 : 0;
                    }
                } else {
                    response = !client.j ? -2 : 0;
                }
            } else {
                response = !client.i ? -2 : 0;
            }
        }

        if (response != 0) {
            Log.w("BillingManager", "areSubscriptionsSupported() got an error response: " + response);
        }
        return response == 0;
    }


    /**
     * onSuccess runs only for code 0, and setupResponse is written after it returns, so during
     * onSuccess it still holds the previous result.
     */
    public final void connect(final Runnable onSuccess) {
        i listener = new i() {
            public void a(int resultCode) {
                Log.d("BillingManager", "Setup finished. Response code: " + resultCode);
                if (resultCode == 0) {
                    // setupDone is set before the callback runs, so any request made inside the
                    // callback executes directly instead of connecting again.
                    BillingManager.setSetupDone(BillingManager.this, true);
                    Runnable callback = onSuccess;
                    if (callback != null) {
                        callback.run();
                    }
                }

                BillingManager.this.setupResponse = resultCode;
            }
        };

        c.a.a.a.c_2 clientImpl = (c.a.a.a.c_2) this.billingClient;
        // An already connected client reports 0 at once, on the calling thread, so onSuccess runs
        // before connect returns.
        if (clientImpl.b()) {
            c.a.a.b.a_2.b("BillingClient", "Service connection is valid. No need to re-initialize.");
            listener.a(0);
        } else {
            int state = clientImpl.a;
            // States 1 and 3 both report 5, so onSuccess is dropped and the caller's request never
            // runs.
            if (state == 1) {
                c.a.a.b.a_2.c("BillingClient", "Client is already in the process of connecting to billing service.");
                listener.a(5);
            } else if (state == 3) {
                c.a.a.b.a_2.c("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                listener.a(5);
            } else {

                // The state is set to 1 before binding and set back to 0 on every failure path
                // below, so a later connect can try again.
                clientImpl.a = 1;
                c.a.a.a.a_2 broadcastManager = clientImpl.c_4;
                c.a.a.a.a_2.b_2 receiver = broadcastManager.b;
                Context context = broadcastManager.a;
                IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // The receiver is registered at most once per client, guarded by receiver.b.
                if (!receiver.b) {
                    context.registerReceiver(c.a.a.a.a_2.a(receiver.this$0), intentFilter);
                    receiver.b = true;
                }

                c.a.a.b.a_2.b("BillingClient", "Starting in-app billing setup.");
                // The listener goes into a new g instance stored in h, which is the connection
                // given to bindService; on a successful bind this method returns without calling
                // the listener itself.
                clientImpl.h = clientImpl.new g(listener, null);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");


                // Only the first resolved service is considered, and it must come from
                // com.android.vending and have a name.
                List<ResolveInfo> queryIntentServices = clientImpl.d_4.getPackageManager().queryIntentServices(intent, 0);
                if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
                    ResolveInfo resolveInfo = queryIntentServices.get(0);
                    if (resolveInfo.serviceInfo != null) {
                        String packageName = resolveInfo.serviceInfo.packageName;
                        String serviceName = resolveInfo.serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && serviceName != null) {
                            ComponentName componentName = new ComponentName(packageName, serviceName);
                            Intent intent2 = new Intent(intent);
                            intent2.setComponent(componentName);
                            intent2.putExtra("libraryVersion", "1.2.2");
                            // Flag 1 is Context.BIND_AUTO_CREATE.
                            if (clientImpl.d_4.bindService(intent2, clientImpl.h, 1)) {
                                c.a.a.b.a_2.b("BillingClient", "Service was bonded successfully.");
                                return;
                            }
                            c.a.a.b.a_2.c("BillingClient", "Connection to Billing service is blocked.");
                        } else {
                            c.a.a.b.a_2.c("BillingClient", "The device doesn't have valid Play Store.");
                        }
                    }
                }
                // No usable billing service was bound
                clientImpl.a = 0;
                c.a.a.b.a_2.b("BillingClient", "Billing service unavailable on device.");
                // Code 3 is reported and onSuccess does not run.
                listener.a(3);
            }
        }

    }

    public static boolean setSetupDone(BillingManager manager, boolean val) {
        // Returns the value just assigned.
        return manager.setupDone = val;
    }

}
