/*
 * Declares per-Context operations on a device RSA key pair, together with shared constants and a
 * holder reached through Companion. The holder carries a replaceable cache object and RSA-OAEP
 * parameters that use SHA-256 for both the digest and MGF1. It also has a helper that hashes the
 * device public key. The key operations themselves are left to implementers.
 */
package top.alvanix.floatingclouds.plugin.license;

import app.hook.LicenseProbe;

import android.content.Context;

import java.security.Key;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * 设备钥匙仓接口,共享部分经{@link #Companion}访问。
 */
public interface DeviceKeyStore {
    boolean hasDeviceKeyPair(Context ctx);

    boolean ensureDeviceKeyPair(Context ctx);

    boolean resetDeviceKeyPair(Context ctx);

    byte[] signPublicKeyDer(Context ctx);

    byte[] decryptWith(Context ctx, byte[] peerPubDer);

    byte[] signWith(Context ctx, byte[] data);

    byte[] decryptWithSignKey(Context ctx, byte[] blob);

    int RSA_KEY_SIZE = 2048;
    int PSS_SALT_LEN = 32;
    long DIAG_SLOW_MS = 1000L;
    String TAG = "fc-devks";

    DeviceKeyStoreHolder Companion = DeviceKeyStoreHolder.INSTANCE;

    final class DeviceKeyStoreHolder {
        public static final DeviceKeyStoreHolder INSTANCE = new DeviceKeyStoreHolder();
        /**
         * volatile, so a reassigned cache is seen by other threads.
         */
        public static volatile LicenseProbe keyCache = new LicenseProbe(5);

        // RSA-OAEP:SHA-256 + MGF1(SHA-256)
        public static final OAEPParameterSpec oaepSpec = new OAEPParameterSpec(
                "SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);

        /**
         * 设备公钥编码的SHA-256摘要;无钥或出错时返回null。
         */
        public static byte[] publicKeyDigest() {
            // Loads the pair once as a presence check and again to read the public key; the second
            // load has its own catch. The SHA-256 of the encoded public key is 32 bytes. A missing
            // pair, key or encoding, or any throw, yields null.
            byte[] digest = null;
            try {
                byte[] encoded;
                if (DeviceKeyPairs.load() != null) {
                    try {
                        KeyPair pair = DeviceKeyPairs.load();
                        if (pair != null) {
                            Key key = pair.getPublic();
                            encoded = key != null ? key.getEncoded() : null;
                        } else {
                            encoded = null;
                        }
                    } catch (Throwable e) {
                        encoded = null;
                    }
                } else {
                    encoded = null;
                }
                if (encoded != null) {
                    digest = MessageDigest.getInstance("SHA-256").digest(encoded);
                }
            } catch (Throwable e) {
                // 失败时返回null
            }
            return digest;
        }
    }
}
