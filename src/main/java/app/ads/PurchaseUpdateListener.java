/*
 * For response code 0, finds the entry whose a() is "clap.noadsandrewarded", saves its title,
 * description and price from b into Prefs.prefs, and asks an open SaleVipFirst dialog to refresh
 * its texts.
 */
package app.ads;

import android.util.Log;

import find.my.phone.by.clapping.vipdialog.SaleVipFirstDialog;
import c.a.a.a.m;
import c.a.a.a.o;
import find.my.phone.by.clapping.MainActivity;

import java.util.List;

public class PurchaseUpdateListener implements o {

    public final MainActivity activity;

    public PurchaseUpdateListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void a(int responseCode, List<m> details) {
        // Any other code, or a null list, skips all work and leaves the previously stored vip
        // texts as they were.
        if (responseCode == 0 && details != null) {
            for (m detail : details) {
                Log.i("Main", "Found sku: " + detail);
                if (detail.a().equals("clap.noadsandrewarded")) {
                    // The regex drops every bracketed run with at least one character, so "No ads
                    // (Clap)" becomes "No ads " with its trailing space, while "()" stays.
                    Prefs.prefs.edit()
                            .putString("vip_title", detail.b.optString("title").replaceAll("\\([^)]+\\)", ""))
                            .putString("vip_desc", detail.b.optString("description"))
                            .putString("vip_price", detail.b.optString("price"))
                            .apply();
                    SaleVipFirstDialog f = (SaleVipFirstDialog) activity.findFragmentByTags("SaleVipFirst");
                    if (f != null) {
                        f.updateTexts();
                    }
                }
            }
        }
    }
}
