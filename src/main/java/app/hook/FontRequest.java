package app.hook;

import java.util.List;

/** A downloadable font query: the provider's authority and package, the query and the provider's certificates. */
public final class FontRequest {
    public final android.provider.FontRequest framework;

    public FontRequest(String authority, String pkg, String query, List<List<byte[]>> certificates) {
        this.framework = new android.provider.FontRequest(authority, pkg, query, certificates);
    }
}
