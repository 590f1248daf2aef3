package app.hook;

import top.alvanix.floatingclouds.util.strfog.StrFog;

/** String building helpers. */
public final class StringHelper {
    private StringHelper() {
    }

    /** Appends the hidden string fogId and then tail to sb, and returns the whole text. */
    public static String appendFogged(int fogId, StringBuilder sb, String tail) {
        return sb.append(StrFog.get(fogId)).append(tail).toString();
    }
}
