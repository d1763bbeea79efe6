package c.a.a.a;

import java.util.List;

/**
 * Stand-in for the Play billing library's SkuDetailsParams: the item type and the SKUs asked for.
 */
public class n {

    public String a;
    public List<String> b;
}
