package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Stand-in for the Play billing library's ProxyBillingActivity: starts the store's buy intent
 * ("BUY_INTENT") for a result and sends the result's response code and purchase data to the
 * client's "result_receiver", then finishes.
 */
public class ProxyBillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buy intent starts on every onCreate, recreation included, while the real activity
        // starts it only when savedInstanceState is null and otherwise restores its receiver.
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        try {
            startIntentSenderForResult(buyIntent.getIntentSender(), 100, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            c.a.a.b.a_2.c("ProxyBillingActivity", "Got exception while trying to start a purchase flow: " + e);
            ((ResultReceiver) getIntent().getParcelableExtra("result_receiver")).send(6, null);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            Bundle extras = data == null ? null : data.getExtras();
            int responseCode = c.a.a.b.a_2.a(extras, "ProxyBillingActivity");
            if (resultCode != RESULT_OK || responseCode != 0) {
                c.a.a.b.a_2.c("ProxyBillingActivity", "Activity finished with resultCode " + resultCode + " and billing's responseCode: " + responseCode);
            }
            ((ResultReceiver) getIntent().getParcelableExtra("result_receiver")).send(responseCode, extras);
        }
        finish();
    }
}
