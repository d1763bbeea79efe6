package c.a.a.a;

/**
 * Stand-in for the Play billing library's BillingFlowParams.
 */
public class j {

    public String a;
    public String b;
    public m c;
    public String d;
    public String e;
    public boolean f;
    public int g;

    /** getAccountId. */
    public String a() {
        return e;
    }

    /** getReplaceSkusProrationMode. */
    public int b() {
        return g;
    }

    /** getVrPurchaseFlow. */
    public boolean c() {
        return f;
    }
}
