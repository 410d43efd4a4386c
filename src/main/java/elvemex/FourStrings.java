/*
 * Holds four public, mutable strings. The one-argument factory sets the other three fields to
 * empty strings, never null.
 */
package elvemex;

public class FourStrings {
    public String first;
    public String second;
    public String third;
    public String fourth;

    public static FourStrings create(String first) {
        return create(first, "", "", "");
    }

    public static FourStrings create(String first, String second, String third, String fourth) {
        FourStrings obj = new FourStrings();
        obj.first = first;
        obj.second = second;
        obj.third = third;
        obj.fourth = fourth;
        return obj;
    }
}
