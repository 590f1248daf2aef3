/*
 * Reads license data from ConfigStore2 for LicenseChecker: the raw payload from field 2, JSON
 * license details from field 5, and the 32-byte key decoded from hex. logVerification and
 * logStatus write one-line diagnostics through LogBridge, built from masked values and from the
 * results of probeLicense. reload runs LicenseChecker.currentStatus on a daemon thread. The
 * refreshing flag lets only one reload run at a time, and each result is added to the cache queue.
 * FcNativeVerifier hands a payload and key to the native library and returns its exit code.
 */
package top.alvanix.floatingclouds.plugin.license;

import app.hook.AppSettings;
import app.hook.BoundedQueue;
import app.hook.CacheRequest;
import kotlin.text.Charsets;
import app.hook.Checks;
import app.hook.CloseableUtils;
import app.hook.CloudSettings;
import app.hook.ConfigStore;
import app.hook.ConfigStore2;
import app.hook.Failures;
import app.hook.Hex;
import app.hook.JsonKeyResolver;
import app.hook.KeyAliases;
import app.hook.KeyCache;
import app.hook.LogBridge;
import app.hook.Outcome;
import app.hook.SessionLoader;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import top.alvanix.floatingclouds.nativeapi.FcNative;
import top.alvanix.floatingclouds.util.strfog.StrFog;

public final class LicenseHelper {

    public static final LicenseHelper INSTANCE = new LicenseHelper();

    /**
     * Prefixes that currentStatus puts in front of the native exit code and the final status in
     * its log lines.
     */
    public static final String resultPrefix = new String(new char[]{'L', 'i', 'c', 'e', 'n', 's', 'e', 'S', 't', 'o', 'r', 'e', ' ', 'n', 'a', 't', 'i', 'v', 'e', 'V', 'e', 'r', 'i', 'f', 'y', 'L', 'i', 'c', 'e', 'n', 's', 'e', ' ', 'r', 'e', 's', 'u', 'l', 't', '='});
    public static final String statusPrefix = new String(new char[]{'L', 'i', 'c', 'e', 'n', 's', 'e', 'S', 't', 'o', 'r', 'e', ' ', 'v', 'e', 'r', 'i', 'f', 'y', ' ', 's', 't', 'a', 't', 'u', 's', '='});
    public static volatile BoundedQueue cache;
    /**
     * True while a reload thread is running; reload's compareAndSet relies on it so that only one
     * refresh starts at a time.
     */
    public static final AtomicBoolean refreshing;

    static {
        new String(new char[]{'v', 'e', 'r', 'i', 'f', 'y', 'C', 'h', 'a', 'i', 'n', 'A', 's', 'y', 'n', 'c', ' ', 'e',
                'n', 't', 'r', 'y', ' ', 'f', 'o', 'r', 'c', 'e', '='});
        new String(new char[]{'v', 'e', 'r', 'i', 'f', 'y', 'C', 'h', 'a', 'i', 'n', 'A', 's', 'y', 'n', 'c', ' ', 'd',
                'o', 'n', 'e', ' ', 'c', 'a', 'c', 'h', 'e', 'd', 'V', 'e', 'r', 'i', 'f', 'y', 'S', 't', 'a', 't', 'u',
                's', '='});
        new String(new char[]{' ', 'c', 'a', 'c', 'h', 'e', 'd', 'V', 'e', 'r', 'i', 'f', 'y', 'S', 't', 'a', 't', 'u',
                's', '='});
        new String(new char[]{' ', 'c', 'a', 'c', 'h', 'e', 'd', 'B', 'o', 'u', 'n', 'd', 'W', 'x', 'i', 'd', '='});
        new String(new char[]{'f', 's', '-', 'l', 'i', 'c', ':', ' ', 'r', 'e', 'f', 'r', 'e', 's', 'h', 'V', 'e', 'r',
                'i', 'f', 'y', 'C', 'a', 'c', 'h', 'e', 'N', 'o', 'w', ' ', 'f', 'a', 'i', 'l', 'e', 'd', ',', ' ', 'k',
                'e', 'e', 'p', ' ', 'c', 'a', 'c', 'h', 'e', 'd'});
        cache = new BoundedQueue(7);
        refreshing = new AtomicBoolean(false);
    }

    /**
     * Read the raw license payload bytes from {@link ConfigStore2}.
     *
     * @return the payload, or {@code null} if no record exists
     */
    public static byte[] readCachedPayload() {
        // An absent record gives null, which currentStatus reports as NOT_ACTIVATED.
        ConfigStore2.Record record = ConfigStore2.getRecord((byte) 2);
        return record != null ? record.payload : null;
    }



    /**
     * Returns the input only when it is 64 characters long and hexToBytes accepts every digit;
     * logVerification turns this into a 1 or 0 validity flag.
     */
    public static String validateHexKey(String hex) {
        if (hex == null || hex.length() != 64) {
            return null;
        }
        byte[] bytes = hexToBytes(hex);
        return bytes != null ? hex : null;
    }

    /**
     * Reads structured license information from {@link ConfigStore2}
     * field 5 (a JSON store).
     *
     * @return parsed {@link LicenseInfo.LicenseDetails}, or {@code null} if absent
     */
    public static LicenseInfo.LicenseDetails readLicenseInfo() {
        String expectedHash = LicenseInfo.expectedHash;
        ConfigStore2.Record record = ConfigStore2.getRecord((byte) 5);
        byte[] blob = record != null ? record.payload : null;
        // With no details record, currentStatus has no key to verify with, so its status stays
        // UNKNOWN.
        if (blob == null) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(new String(blob, Charsets.UTF_8));
            JsonKeyResolver keyRes = JsonKeyResolver.INSTANCE;
            // Without the license key field, the whole record is treated as absent.
            if (!keyRes.hasKey(json, StrFog.get(1739))) {
                return null;
            }

            // Missing string fields become empty strings, except licenseId, which becomes null
            // when empty; currentStatus then skips its id cross-check.
            String licenseKey = keyRes.getString(json, StrFog.get(1739));
            if (licenseKey == null) {
                licenseKey = "";
            }
            String keyHex = keyRes.getString(json, StrFog.get(1737));
            if (keyHex == null) {
                keyHex = "";
            }
            long expiresAt = keyRes.getLong(json, StrFog.get(1744));
            String numberKeyName = StrFog.get(1741);
            Checks.checkParameter(numberKeyName, "key");
            // The number and revoked fields are found with KeyAliases.findKey; when no key is
            // found they default to 0 and false.
            String numberKey = KeyAliases.INSTANCE.findKey(json, numberKeyName);
            int number = numberKey == null ? 0 : json.optInt(numberKey, 0);
            long lastCheck = keyRes.getLong(json, StrFog.get(1745));
            String licenseType = keyRes.getString(json, StrFog.get(1748));
            if (licenseType == null) {
                licenseType = "";
            }
            String revokedKeyName = StrFog.get(1743);
            Checks.checkParameter(revokedKeyName, "key");
            String revokedKey = KeyAliases.INSTANCE.findKey(json, revokedKeyName);
            boolean revoked = revokedKey != null ? json.optBoolean(revokedKey, false) : false;
            String licenseId = keyRes.getString(json, StrFog.get(1747));
            if (licenseId == null) {
                licenseId = "";
            }
            return new LicenseInfo.LicenseDetails(
                    licenseKey,
                    keyHex,
                    expiresAt,
                    number,
                    lastCheck,
                    licenseType,
                    revoked,
                    licenseId.length() > 0 ? licenseId : null
            );
        } catch (Throwable ex) {
            // Any parse or lookup error, such as malformed JSON, returns null rather than partial
            // details.
            return null;
        }
    }

    /** Decodes a 64-hex-char string to 32 bytes, returning {@code null} on an invalid digit. */
    public static byte[] hexToBytes(String hex) {
        // Precondition: hex is non-null and has at least 64 characters, because only
        // IllegalArgumentException from hexDigit is caught; callers check for length 64 first.
        try {
            byte[] result = new byte[32];
            for (int i = 0; i < 32; i++) {
                int hi = CloseableUtils.hexDigit(hex.charAt(i * 2));
                int lo = CloseableUtils.hexDigit(hex.charAt(i * 2 + 1));
                // For example, "0f" gives hi 0 and lo 15, which is byte 0x0F, and "ff" gives 255,
                // stored as -1.
                result[i] = (byte) (hi << 4 | lo);
            }
            return result;
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    /**
     * Masks a value to its first 8 and last 4 characters; short or missing values become "null".
     */
    public static String maskValue(String s) {
        // A 13-character value prints 12 of its characters, and a 64-character key prints 8, then
        // "..", then 4.
        if (s != null && s.length() >= 13) {
            return Hex.prefix(8, s) + ".." + Hex.suffix(4, s);
        }
        return "null";
    }

    /**
     * Logs a diagnostic line with masked license fields and the device key digest.
     */
    public static void logVerification() {
        Object raw1;
        try {
            // Uses readRecord plus upgradeRecord rather than getRecord; any read, upgrade or JSON
            // error becomes a Failure and leaves json null.
            ConfigStore2.Record record = ConfigStore2.readRecord((byte) 5);
            if (record != null) {
                ConfigStore2.Record decoded = ConfigStore2.upgradeRecord((byte) 5, record);
                raw1 = new JSONObject(new String(decoded.payload, Charsets.UTF_8));
            } else {
                raw1 = null;
            }
        } catch (Throwable ex) {
            raw1 = Failures.create(ex);
        }

        JSONObject json = (JSONObject) (raw1 instanceof Outcome.Failure ? null : raw1);
        String keyHex = null;
        if (json != null) {
            Object raw2;
            try {
                // Each field is read in its own try, so one failed lookup still lets the others
                // and the digest be logged.
                raw2 = JsonKeyResolver.INSTANCE.getString(json, StrFog.get(1737));
            } catch (Throwable ex) {
                raw2 = Failures.create(ex);
            }
            keyHex = (String) (raw2 instanceof Outcome.Failure ? null : raw2);
        }

        String licenseKey = null;
        if (json != null) {
            Object raw3;
            try {
                raw3 = JsonKeyResolver.INSTANCE.getString(json, StrFog.get(1739));
            } catch (Throwable ex) {
                raw3 = Failures.create(ex);
            }
            licenseKey = (String) (raw3 instanceof Outcome.Failure ? null : raw3);
        }

        Object raw4;
        try {
            raw4 = DeviceKeyStore.Companion.publicKeyDigest();
        } catch (Throwable ex) {
            raw4 = Failures.create(ex);
        }

        // A failed digest lookup is logged as the masked string null.
        byte[] digest = (byte[]) (raw4 instanceof Outcome.Failure ? null : raw4);
        String hex = digest != null ? Hex.encode(digest) : null;
        Locale locale = Locale.ROOT;
        String format = StrFog.get(4734);
        // The eight values, in order: uid, pid, masked key, key non-empty flag, key valid-64-hex
        // flag, masked license key, license key length, and masked device key digest.
        Object[] args = new Object[]{
                android.os.Process.myUid(),
                android.os.Process.myPid(),
                maskValue(keyHex),
                keyHex != null && keyHex.length() != 0 ? 1 : 0,
                validateHexKey(keyHex) != null ? 1 : 0,
                maskValue(licenseKey),
                licenseKey != null ? licenseKey.length() : 0,
                maskValue(hex)
        };
        String str = String.format(locale, format, Arrays.copyOf(args, 8));
        StrFog.get(1491);
        LogBridge.logLicense(str);
    }

    /**
     * Emits a one-line diagnostic summary of the stored records and key cache state.
     */
    public static void logStatus() {
        // Each probe is a pair {state, length}, where {0,0} means absent or failed; when cloud
        // settings are on, probe01 instead reports whether the session config exists and the byte
        // size of its JSON.
        int[] probe01;
        try {
            if (!CloudSettings.isEnabled()) {
                probe01 = probeLicense((byte) 1);
            } else {
                // The cached session is used first, and SessionLoader is called only when none is
                // cached.
                CacheRequest session = CloseableUtils.cachedSession;
                if (session == null) {
                    SessionLoader.load();
                    session = SessionLoader.session;
                }
                if (session != null) {
                    AppSettings config = ConfigStore.readConfig(session.scope, session.key);
                    if (config != null) {
                        String json = AppSettings.AppSettingsParser.toJson(config);
                        byte[] bytes = json.getBytes(Charsets.UTF_8);
                        Checks.checkNotNull(bytes, StrFog.get(1550));
                        probe01 = new int[]{1, bytes.length};
                    } else {
                        probe01 = new int[]{0, 0};
                    }
                } else {
                    probe01 = new int[]{0, 0};
                }
            }
        } catch (Throwable ex) {
            probe01 = new int[]{0, 0};
        }

        int[] probe05 = probeLicense((byte) 5);
        long[] keyStats = KeyCache.getKeyStats();
        StringBuilder sb = new StringBuilder(128);
        sb.append("u=").append(android.os.Process.myUid());
        sb.append(" p=").append(android.os.Process.myPid());
        sb.append(" 01:").append(probe01[0]).append(',').append(probe01[1]);
        sb.append(" 05:").append(probe05[0]).append(',').append(probe05[1]);
        sb.append(" g=").append(KeyCache.epoch);
        sb.append(" m=").append(keyStats[0]);
        sb.append(" ml=").append(keyStats[1]);
        String text = sb.toString();
        Checks.checkNotNull(text, StrFog.get(2317));
        LogBridge.logLicense(text);
    }

    /**
     * Returns {state, payload length}: 0 for no record or an error, 1 for a payload without the
     * checked header or one that decrypts, 2 when nativeDecrypt returns null, and 3 when the
     * stored key is missing or not 32 bytes.
     */
    public static int[] probeLicense(byte field) {
        try {
            ConfigStore2.Record record = ConfigStore2.readRecord(field);
            if (record == null) {
                return new int[]{0, 0};
            }
            byte[] proto = record.payload;
            Checks.checkParameter(proto, "pl");
            int ok = 1;
            if (KeyCache.checkHeader(proto)) {
                byte[] key = (byte[]) KeyCache.storedKeySource.get();
                if (key == null || key.length != 32) {
                    ok = 3;
                } else {
                    ok = KeyCache.nativeDecrypt(key, proto) == null ? 2 : 1;
                }
            }
            return new int[]{ok, proto.length};
        } catch (Throwable ex) {
            return new int[]{0, 0};
        }
    }

    /**
     * Re-evaluates the licence status on a background thread and keeps the result in cache. One
     * refresh runs at a time; a call while one runs does nothing, and a failed refresh keeps the
     * cached results.
     */
    public static void reload() {
        // A call made while a refresh is running returns at once, without queueing a second one.
        if (!refreshing.compareAndSet(false, true)) {
            return;
        }
        // currentStatus can block for up to 3 seconds, so it runs on this thread; the finally
        // clears the flag on every outcome so a later reload can start.
        Thread thread = new Thread(() -> {
            try {
                cache.add(LicenseChecker.currentStatus());
            } catch (Throwable e) {
                LogBridge.warn("fs-lic: refreshVerifyCacheNow failed, keep cached");
            } finally {
                refreshing.set(false);
            }
        }, "fs-lic");
        // A daemon thread does not keep the JVM alive when a refresh is still running at shutdown.
        thread.setDaemon(true);
        thread.start();
    }


    // ============================================================
    // Inner Classes
    // ============================================================

    public static final class FcNativeVerifier implements NativeVerifier {
        public static final FcNativeVerifier INSTANCE = new FcNativeVerifier();

        @Override
        public final int verify(byte[] payload, byte[] key) {
            StrFog.get(1432);
            StrFog.get(1374);
            // The native exit code is returned as is; currentStatus maps 0, 2, 3 and 4, and treats
            // any other code as UNKNOWN.
            return FcNative.nativeVerifyLicense(payload, key);
        }
    }

    /**
     * The verification call that LicenseKeyCallable runs; currentStatus passes
     * FcNativeVerifier.INSTANCE.
     */
    public interface NativeVerifier {
        int verify(byte[] payload, byte[] key);
    }
}
