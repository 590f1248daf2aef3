package app.hook;

import java.io.File;

/** Location of the key pool beside the store; ConfigStore2.init sets it. */
public final class PoolKeyStore {
    /** The pool's directory name under the app's data directory. */
    public static final String dirName = "key_pool";
    public static volatile File dir;
    /** Pool contents read so far; init drops it. */
    public static volatile Object cached;

    private PoolKeyStore() {
    }
}
