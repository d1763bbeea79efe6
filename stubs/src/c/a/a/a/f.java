package c.a.a.a;

/**
 * Stand-in for the Play billing library's plain buy-intent task (API 3): asks the store for a buy
 * intent.
 */
public class f extends d_2 {

    public f(c_2 client, String sku, String type) {
        super(client, 3, sku, type, null);
    }
}
