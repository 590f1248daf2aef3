package top.alvanix.floatingclouds.util.strfog;

/**
 * Stand-in for the product's hidden string table. It decodes nothing: each id gives the opaque
 * token "fog" followed by the id in five digits (471 gives "fog00471"), always the same for an id.
 */
public final class StrFog {
    private StrFog() {
    }

    public static String get(int id) {
        return String.format("fog%05d", id);
    }
}
