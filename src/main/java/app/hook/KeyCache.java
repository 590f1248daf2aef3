package app.hook;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * The store's payload layer. A plain payload is JSON text and passes through unchanged. A wrapped
 * payload (CipherUtil.isEncryptedPayload) is sealed under a key; no working decrypt is joined
 * (nativeDecrypt refuses), so a wrapped payload cannot be opened: it counts as having no key,
 * stays as stored and is never re-encoded. No store key is made here; loadMasterKey keeps the
 * app's own master key for encrypted config values.
 */
public final class KeyCache {
    /** Unwrap results keyed by the identity of the stored payload array. */
    public static final ConcurrentHashMap<byte[], KeyResult> cache = new ConcurrentHashMap<>();
    /** Id of the current key scheme, logged with recovery events. */
    public static volatile int keyMode;
    /** True while wrapped records are present but none could be converted. */
    private static volatile boolean recoveryPending;
    /** Generation of the store key, logged with licence events; 0 while no key source is joined. */
    public static volatile long epoch;
    /** The master key as kept, without making one; null when none is kept. */
    public static final Supplier<byte[]> storedKeySource = KeyCache::storedMasterKey;
    /** File name of the app's master key in the key pool directory. */
    static final String MASTER_KEY_FILE = "master.key";

    private KeyCache() {
    }

    /** Types whose payloads may be stored wrapped: 1, 2 and 5. */
    public static boolean isRecoverableType(byte type) {
        return type == 1 || type == 2 || type == 5;
    }

    /** True when the payload is in wrapped form. */
    public static boolean isRecoverablePayload(byte[] payload) {
        return CipherUtil.isEncryptedPayload(payload);
    }

    /** True when the payload is wrapped and no key is available to open it. */
    public static boolean hasNoKey(byte[] payload) {
        return CipherUtil.isEncryptedPayload(payload);
    }

    /**
     * True when the payload is wrapped, a key is available, and it does not open. Without a key
     * source no payload gets that far, so this is false.
     */
    public static boolean isInvalidPayload(byte[] payload) {
        return false;
    }

    /**
     * The plain payload of a wrapped record of a recoverable type and its status (0 current, 1
     * converted, 2 rewritten); null when there is nothing to unwrap. Opening a wrapped payload
     * needs a key and none is available, so every record stays as stored (null).
     */
    public static KeyResult unwrap(ConfigStore2.Record record) {
        return null;
    }

    /** The record with a plain payload: the record itself, as nothing can be unwrapped. */
    public static ConfigStore2.Record normalizeKey(ConfigStore2.Record record) {
        return record;
    }

    public static void setRecoveryState(boolean pending) {
        recoveryPending = pending;
    }

    /** Whether wrapped payloads that stayed as stored are queued for re-encoding; that needs a key. */
    public static boolean shouldReencode() {
        return false;
    }

    /**
     * Runs the callback, which gives the list to write. versionPayload is the last type 3 payload
     * and keep protects licence key material; both matter only when payloads are wrapped anew,
     * which needs a key.
     */
    public static Object applyRecovery(byte[] versionPayload, boolean keep, RecoveryCallback callback) {
        return callback.call();
    }

    /** True when the payload carries the wrapped-record header. */
    public static boolean checkHeader(byte[] payload) {
        return CipherUtil.isEncryptedPayload(payload);
    }

    /** True when the payload is still wrapped, so its licence cannot be read. */
    public static boolean isFlagged(byte[] payload) {
        return hasNoKey(payload);
    }

    /** The native decrypt of a wrapped payload. The native side is not joined: it refuses (null). */
    public static byte[] nativeDecrypt(byte[] key32, byte[] blob) {
        return null;
    }

    /** {1 when a master key is kept else 0, its length in bytes}. */
    public static long[] getKeyStats() {
        byte[] key = storedMasterKey();
        return new long[]{key != null ? 1 : 0, key != null ? key.length : 0};
    }

    /**
     * The app's own 32-byte master key for encrypted config values, kept in the key pool
     * directory; made from CryptoUtil.RANDOM on first use. It is no licence key. Null before
     * ConfigStore2.init or when the kept file is not 32 bytes.
     */
    public static synchronized byte[] loadMasterKey() throws IOException {
        byte[] key = storedMasterKey();
        if (key != null) {
            return key;
        }
        File dir = PoolKeyStore.dir;
        File file = dir != null ? new File(dir, MASTER_KEY_FILE) : null;
        if (file == null || file.exists()) {
            return null;
        }
        key = new byte[32];
        CryptoUtil.RANDOM.nextBytes(key);
        File temp = new File(dir, MASTER_KEY_FILE + ".tmp");
        ConfigStore2.writeFileSync(temp, key);
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("master key not kept");
        }
        PoolKeyStore.cached = key.clone();
        return key;
    }

    private static byte[] storedMasterKey() {
        Object cached = PoolKeyStore.cached;
        if (cached instanceof byte[]) {
            return ((byte[]) cached).clone();
        }
        File dir = PoolKeyStore.dir;
        File file = dir != null ? new File(dir, MASTER_KEY_FILE) : null;
        try {
            if (file != null && file.isFile()) {
                byte[] key = FileUtils.readBytes(file);
                if (key.length == 32) {
                    PoolKeyStore.cached = key.clone();
                    return key;
                }
            }
        } catch (IOException e) {
            // An unreadable key counts as none.
        }
        return null;
    }

    public static final class KeyResult {
        public final int status;
        public final byte[] payload;

        public KeyResult(int status, byte[] payload) {
            this.status = status;
            this.payload = payload;
        }
    }
}
