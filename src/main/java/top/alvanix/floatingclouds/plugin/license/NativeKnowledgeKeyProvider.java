/*
 * Produces a key from the payload of config record 3 and a hex device fingerprint in record 5. The
 * native library derives it on one worker thread, and a one-slot cache keeps it, keyed by content
 * hashes of both inputs and versionCode. If the payload exists but the fingerprint does not, a
 * fingerprint made from the device public key digest is first written on that same thread, and the
 * snapshot is reread. Every failure path logs and returns null; no exception escapes.
 */
package top.alvanix.floatingclouds.plugin.license;

import app.hook.ConfigStore2;
import app.hook.Hex;

import common.AppContext;
import app.hook.JsonKeyResolver;
import app.hook.KnowledgeKeyProvider;
import common.KnowledgeNative;
import app.hook.LogBridge;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.Charsets;

import top.alvanix.floatingclouds.util.strfog.StrFog;

/**
 * KnowledgeKeyProvider的原生实现。
 *
 * keyMem只缓存一个【(dataHash,saltHash,versionCode)↔key】,单槽。
 */
public final class NativeKnowledgeKeyProvider implements KnowledgeKeyProvider {
    // 派生和设备指纹补写都在这条单线程上执行
    private static final ExecutorService deriveExecutor =
            Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "fs-lic"));

    /**
     * Replaced as a whole object, and volatile so the caller's thread sees an entry written by the
     * worker thread.
     */
    private volatile CachedKey keyMem;

    public static final ProviderCompanion Companion = new ProviderCompanion();

    private final int versionCode;
    private final KnowledgeNative nativeLib;

    public NativeKnowledgeKeyProvider() {
        // versionCode is part of the cache key and is also passed to deriveKey, so a different
        // value never reuses a cached key.
        this(3402, AppContext.knowledgeNative);
    }

    public NativeKnowledgeKeyProvider(int versionCode, KnowledgeNative nativeLib) {
        this.versionCode = versionCode;
        this.nativeLib = nativeLib;
    }

    @Override
    public byte[] deriveKnowledgeKey() {
        try {
            final ConfigStore2.Snapshot snap =
                    ConfigStore2.loadAny();
            final ConfigStore2.Record cert = snap != null ? snap.get((byte) 3) : null;
            byte[] blob = cert != null ? cert.payload : null;
            byte[] fingerprint = blob != null ? loadDevFingerprint(snap) : null;
            if (fingerprint == null && blob != null) {
                // 有知识体但缺设备指纹:在派生线程上补写指纹,最多等3s后重读
                boolean fingerprintSaved;
                try {
                    // Runs on the shared single thread, so the write never overlaps a derivation.
                    // A timeout after 3000 ms, or any throw, counts as not saved, though the task
                    // may still finish later.
                    fingerprintSaved = deriveExecutor.submit(() -> ensureDevFingerprint())
                            .get(3000L, TimeUnit.MILLISECONDS);
                } catch (Throwable e) {
                    LogBridge.warn(StrFog.get(4360), "err=" + e.getClass().getSimpleName());
                    fingerprintSaved = false;
                }
                if (fingerprintSaved) {
                    LogBridge.info(StrFog.get(4361));
                    // A fresh snapshot is loaded because the earlier one was taken before the
                    // write.
                    fingerprint = loadDevFingerprint(ConfigStore2.loadAny());
                } else {
                    LogBridge.warn(StrFog.get(4360));
                }
            }
            if (blob == null || fingerprint == null) {
                if (blob != null) {
                    LogBridge.warn(StrFog.get(4355));
                }
                // Both branches return null; the extra warning is logged only when the native
                // library is not ready.
                if (nativeLib.isReady()) return null;
                LogBridge.warn(StrFog.get(4360), "n=0");
                return null;
            }
            final byte[] cached = findKey(blob, fingerprint);
            if (cached != null) return cached;
            if (nativeLib.isReady()) {
                final byte[] data = blob, salt = fingerprint;
                // The inputs are bound to final locals for the lambda; a timeout or failure in get
                // is caught below and gives null.
                return deriveExecutor.submit(() -> deriveAndRemember(data, salt)).get(3000L, TimeUnit.MILLISECONDS);
            }
            LogBridge.warn(StrFog.get(4360), "n=0");
            return null;
        } catch (final Throwable e) {
            // 任何失败都只记录异常类名并返回null
            LogBridge.warn(StrFog.get(4360), "d=" + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * 从快照tag=5的记录中取出十六进制设备指纹并解码;缺失或无效时返回null。
     */
    private byte[] loadDevFingerprint(final ConfigStore2.Snapshot snap) throws JSONException {
        if (snap == null) return null;
        final ConfigStore2.Record dev = snap.get((byte) 5);
        if (dev == null) return null;
        // Parses the record payload as UTF-8 JSON and reads one field; malformed JSON throws
        // JSONException, which the caller's catch turns into null.
        final String hexKey = LicenseHelper.validateHexKey(JsonKeyResolver.INSTANCE.getString(new JSONObject(new String(dev.payload, Charsets.UTF_8)), StrFog.get(1737)));
        if (hexKey != null) return LicenseHelper.hexToBytes(hexKey);
        return null;
    }

    /** (dataHash,saltHash,versionCode)全部一致时返回缓存钥的副本。 */
    private byte[] findKey(final byte[] data, final byte[] salt) {
        CachedKey mem = keyMem;
        if (mem == null) return null;
        // Matching uses content hashes, so a new array with the same bytes still hits.
        if (mem.dataHash != Arrays.hashCode(data)) return null;
        if (mem.saltHash != Arrays.hashCode(salt)) return null;
        if (mem.versionCode != versionCode) return null;
        // Returns a copy so a caller cannot alter the cached bytes.
        return Arrays.copyOf(mem.key, mem.key.length);
    }

    /** 只缓存32字节的派生钥。 */
    private static final int KEY_LEN = 32;

    private void rememberKey(final byte[] data, final byte[] salt, final byte[] key) {
        // Keys of any other length are still returned by deriveAndRemember but are not cached.
        if (key.length != KEY_LEN) return;
        keyMem = new CachedKey(Arrays.hashCode(data), Arrays.hashCode(salt), versionCode, Arrays.copyOf(key, key.length));
    }

    /**
     * 确保配置中存有设备指纹:缺失时用设备公钥摘要生成十六进制串并写回。
     *
     * @return 最终是否有有效指纹
     */
    private static Boolean ensureDevFingerprint() {
        // An existing valid fingerprint is kept, and no write happens.
        String fingerprintHex = LicenseHelper.validateHexKey(ConfigStore2.getString((byte) 5, StrFog.get(1737)));
        if (fingerprintHex == null) {
            byte[] digest = DeviceKeyStore.DeviceKeyStoreHolder.publicKeyDigest();
            if (digest != null) {
                fingerprintHex = Hex.encode(digest);
                String fieldKey = StrFog.get(1737);
                // A failed write makes the method report false even though a digest was made.
                if (!ConfigStore2.putAll((byte) 5, Collections.singletonMap(fieldKey, fingerprintHex))) {
                    fingerprintHex = null;
                }
            } else {
                fingerprintHex = null;
            }
        }
        return fingerprintHex != null;
    }

    /** 经native派生知识钥,成功时写入keyMem。 */
    private byte[] deriveAndRemember(final byte[] data, final byte[] salt) {
        byte[] key = nativeLib.deriveKey(data, salt, versionCode);
        if (key != null) {
            rememberKey(data, salt, key);
            return key;
        }
        return null;
    }

    public static final class ProviderCompanion{}

    /** keyMem的单槽缓存项。 */
    public static final class CachedKey {

        public final int dataHash, saltHash, versionCode;
        public final byte[] key;

        public CachedKey(final int dataHash, final int saltHash, final int versionCode, final byte[] key) {
            StrFog.get(194);
            this.dataHash = dataHash;
            this.saltHash = saltHash;
            this.versionCode = versionCode;
            this.key = key;
        }
    }
}
