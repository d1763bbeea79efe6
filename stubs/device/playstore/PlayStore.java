package playstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.billingclient.api.ProxyBillingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Installs the Play Store billing stand-in on the Robolectric device, and plays out the purchase
 * flows the app starts.
 */
public final class PlayStore {

    public static final String PACKAGE = "com.android.vending";
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    /**
     * Registers the store's billing service for the bind intent (its package-manager entry) and the
     * binder that binding it returns. Returns the running service, e.g. to add a purchase.
     */
    public static PlayStoreService install(Application application) {
        PlayStoreService service = Robolectric.buildService(PlayStoreService.class).create().get();
        Intent intent = new Intent(BIND_ACTION).setPackage(PACKAGE);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = PACKAGE;
        resolveInfo.serviceInfo.name = PlayStoreService.class.getName();
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(intent, resolveInfo);
        ComponentName component = new ComponentName(PACKAGE, PlayStoreService.class.getName());
        Intent bindIntent = new Intent(intent).setComponent(component);
        // Binding yields this one in-process binder, while the real store serves it from its own
        // process.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bindIntent, component, service.onBind(bindIntent));
        return service;
    }

    /**
     * Plays out a purchase flow: builds ProxyBillingActivity from the intent the app started for
     * it, runs the store's purchase screen that it starts, gives the proxy that screen's result,
     * and runs the main looper so the app hears it.
     */
    public static void playPurchaseFlow(Intent proxyIntent) {
        ProxyBillingActivity proxy = Robolectric.buildActivity(ProxyBillingActivity.class, proxyIntent).setup().get();
        ShadowActivity.IntentSenderRequest request = shadowOf(proxy).getLastIntentSenderRequest();
        Intent screenIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PurchaseScreen screen = Robolectric.buildActivity(PurchaseScreen.class, screenIntent).create().get();
        // Hands the proxy the screen's result directly; on a device, Android delivers it when the
        // store screen finishes.
        shadowOf(proxy).callOnActivityResult(request.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
