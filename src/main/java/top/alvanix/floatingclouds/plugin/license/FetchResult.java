package top.alvanix.floatingclouds.plugin.license;

/** How a licence request ended: an HTTP reply of any code, or no reply. */
public abstract class FetchResult {
    private FetchResult() {
    }

    public static final class Http extends FetchResult {
        /** The reply's header of interest, or null. */
        public final String header;
        /** The reply body, or null when none could be read. */
        public final byte[] body;
        public final int code;

        public Http(String header, byte[] body, int code) {
            this.header = header;
            this.body = body;
            this.code = code;
        }
    }

    public static final class NetworkFailure extends FetchResult {
        /** The simple class name of the error. */
        public final String error;

        public NetworkFailure(String error) {
            this.error = error;
        }
    }
}
