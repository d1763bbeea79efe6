package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the Play Store's in-app billing service interface, which the billing client binds
 * with the action "com.android.vending.billing.InAppBillingService.BIND". Stub is the binder that
 * carries it in-process. Bundles answer with "RESPONSE_CODE" (0 OK, 1 user cancelled, 3 billing
 * unavailable, 4 item unavailable, 6 error).
 */
public interface IInAppBillingService extends IInterface {

    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    /** 0 when the store bills items of type ("inapp" or "subs") at that API version. */
    int isBillingSupported(int apiVersion, String packageName, String type);

    /** "ITEM_ID_LIST" in skusBundle asks; the answer's "DETAILS_LIST" holds each known SKU's JSON. */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle);

    /** The answer's "BUY_INTENT" is a PendingIntent to the store's purchase screen. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, Bundle extraParams);

    /** The answer's "INAPP_PURCHASE_DATA_LIST" and "INAPP_DATA_SIGNATURE_LIST" hold the owned purchases. */
    Bundle getPurchases(int apiVersion, String packageName, String type);

    abstract class Stub extends Binder implements IInAppBillingService {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            // This stub only casts the local interface, so a null binder throws and a binder from
            // another process gives null, while generated AIDL code returns null for a null binder
            // and wraps a remote binder in a proxy.
            return (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
