/*
 * Fixed product id lists: four in-app ids and three subscription ids. skusFor returns the in-app
 * list only for exactly "inapp"; any other type, "subs" included, gets the subscription list.
 */
package app.purchase;

import java.util.Arrays;
import java.util.List;

public final class SkuCatalog {

    public static final String[] SKUS_INAPP = {"clap.noads", "clap.norewarded", "clap.noadsandrewarded", "clap.premiumtest"};

    public static final String[] SKUS_SUBS = {"clap.premium_full", "clap.premium_subscription", "clap.subscription2019"};

    public static List<String> skusFor(String skuType) {
        return skuType.equals("inapp") ? Arrays.asList(SKUS_INAPP) : Arrays.asList(SKUS_SUBS);
    }
}
