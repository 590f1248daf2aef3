package top.alvanix.floatingclouds.plugin.license;

import android.content.Context;
import android.util.Log;

import app.hook.ConfigStore2;

import java.security.KeyPair;

/**
 * The device key store over DeviceKeyPairs. Every call first makes sure the store's directories
 * exist (ConfigStore2.init); failures give false or null.
 */
public final class DeviceKeyManager implements DeviceKeyStore {

    @Override
    public boolean hasDeviceKeyPair(Context ctx) {
        return pair(ctx) != null;
    }

    @Override
    public boolean ensureDeviceKeyPair(Context ctx) {
        synchronized (DeviceKeyPairs.class) {
            return hasDeviceKeyPair(ctx) || create();
        }
    }

    /** Replaces the pair with a new one. */
    @Override
    public boolean resetDeviceKeyPair(Context ctx) {
        synchronized (DeviceKeyPairs.class) {
            ConfigStore2.init(ctx);
            return create();
        }
    }

    /** The X.509 encoding of the public key, or null. */
    @Override
    public byte[] signPublicKeyDer(Context ctx) {
        KeyPair pair = pair(ctx);
        return pair != null ? pair.getPublic().getEncoded() : null;
    }

    /** The device has one RSA pair, so this is the OAEP decrypt of decryptWithSignKey. */
    @Override
    public byte[] decryptWith(Context ctx, byte[] blob) {
        return decryptWithSignKey(ctx, blob);
    }

    /** The RSA-PSS signature of data, or null. */
    @Override
    public byte[] signWith(Context ctx, byte[] data) {
        try {
            KeyPair pair = pair(ctx);
            return pair != null ? DeviceKeyPairs.sign(pair.getPrivate(), data) : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /** The RSA-OAEP decryption of blob, or null when there is no pair or it does not decrypt. */
    @Override
    public byte[] decryptWithSignKey(Context ctx, byte[] blob) {
        try {
            KeyPair pair = pair(ctx);
            return pair != null ? DeviceKeyPairs.decrypt(pair.getPrivate(), blob) : null;
        } catch (Throwable t) {
            return null;
        }
    }

    private static KeyPair pair(Context ctx) {
        ConfigStore2.init(ctx);
        try {
            return DeviceKeyPairs.load();
        } catch (Throwable t) {
            return null;
        }
    }

    /** Generates and keeps a new pair; generation slower than DIAG_SLOW_MS is logged. */
    private static boolean create() {
        try {
            long start = System.currentTimeMillis();
            boolean kept = DeviceKeyPairs.save(DeviceKeyPairs.generate());
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > DIAG_SLOW_MS) {
                Log.i(TAG, "keygen ms=" + elapsed);
            }
            return kept;
        } catch (Throwable t) {
            Log.w(TAG, "keygen failed " + t.getClass().getSimpleName());
            return false;
        }
    }
}
