/*
 * Plain holder for one product's four strings; the constructor sets them, but they stay public and
 * can be changed.
 */
package app.purchase;

/**
 * One store product as listed: its SKU, title, price and description, held as given; nothing here
 * checks them for null.
 */
public class SkuItem {
    public String sku;
    public String title;
    public String price;
    public String description;

    public SkuItem(String sku, String title, String price, String description) {
        this.sku = sku;
        this.title = title;
        this.price = price;
        this.description = description;
    }
}
