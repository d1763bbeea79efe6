package c.a.a.b;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Play billing library's BillingHelper: the response code of a store bundle and
 * the library's logging.
 */
public class a_2 {

    /** The bundle's "RESPONSE_CODE"; a missing code is 0 (OK), a missing bundle 6 (ERROR). */
    public static int a(Bundle bundle, String tag) {
        if (bundle == null) {
            c(tag, "Unexpected null bundle received!");
            return 6;
        }
        // A missing code gives 0 here as it does in the library, but a code stored as a Long also
        // gives 0 here, since getInt does not read a Long, while the library reads an Integer or a
        // Long code.
        return bundle.getInt("RESPONSE_CODE");
    }

    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.w(tag, msg);
    }
}
