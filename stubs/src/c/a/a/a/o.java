package c.a.a.a;

import java.util.List;

/**
 * Stand-in for the Play billing library's SkuDetailsResponseListener.
 */
public interface o {

    /** onSkuDetailsResponse. */
    void a(int responseCode, List<m> skuDetailsList);
}
