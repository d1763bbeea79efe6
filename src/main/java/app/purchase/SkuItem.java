package app.purchase;

/**
 * Holds four strings as given; nothing here checks them for null.
 */
public class Tuple4 {
    public String first;
    public String second;
    public String third;
    public String fourth;

    public Tuple4(String first, String second, String third, String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
