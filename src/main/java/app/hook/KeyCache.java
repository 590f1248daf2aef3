package app.hook;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The store's payload layer. A plain payload is JSON text and passes through unchanged. A wrapped
 * payload (CipherUtil.isEncryptedPayload) is sealed under a key; no key source is joined to this
 * class, so a wrapped payload cannot be opened: it counts as having no key, stays as stored and
 * is never re-encoded. No key is made here.
 */
public final class KeyCache {
    /** Unwrap results keyed by the identity of the stored payload array. */
    public static final ConcurrentHashMap<byte[], KeyResult> cache = new ConcurrentHashMap<>();
    /** Id of the current key scheme, logged with recovery events. */
    public static volatile int keyMode;
    /** True while wrapped records are present but none could be converted. */
    private static volatile boolean recoveryPending;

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

    public static final class KeyResult {
        public final int status;
        public final byte[] payload;

        public KeyResult(int status, byte[] payload) {
            this.status = status;
            this.payload = payload;
        }
    }
}
