package unnamed;

/**
 * String building helpers.
 */
public class StringUtils {
    public static StringBuilder join(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder startBuilder(String s) {
        return join(s);
    }

    public static StringBuilder newBuilder(String s) {
        return join(s);
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String join(String a, String b, String c) {
        return concat(a, b, c);
    }
}
