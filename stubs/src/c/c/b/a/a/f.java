package c.c.b.a.a;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' banner AdView. With no network it is a plain empty view that
 * keeps its unit id, its size and the last request it was asked to load.
 */
public class f extends FrameLayout {

    public String adUnitId;
    public e_2 adSize;
    public d_2 request;

    public f(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(e_2 adSize) {
        this.adSize = adSize;
    }

    /** loadAd. */
    public void a(d_2 request) {
        // This stub only keeps the request and does not check that a size and a unit id were set
        // first; the real AdView throws IllegalStateException when loadAd comes before both are
        // set.
        this.request = request;
    }
}
