package core.text.util.builder;

/**
 * StringBuilder helpers.
 */
public class StringBuilders {

    public static StringBuilder concat(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
