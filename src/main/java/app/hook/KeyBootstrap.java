package app.hook;

import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import top.alvanix.floatingclouds.plugin.license.DeviceKeyPairs;
import top.alvanix.floatingclouds.plugin.license.DeviceKeyStore;

/** Self-tests of the device crypto (licence probes 1 to 4); each is false on any failure. */
public final class KeyBootstrap {
    private KeyBootstrap() {
    }

    /** A PSS signature by the device key verifies with its public key. */
    public static boolean isSignatureValid() {
        try {
            KeyPair pair = DeviceKeyPairs.load();
            byte[] data = randomBytes();
            return pair != null && DeviceKeyPairs.verify(pair.getPublic(), data, DeviceKeyPairs.sign(pair.getPrivate(), data));
        } catch (Throwable t) {
            return false;
        }
    }

    /** Bytes encrypted to the device key with OAEP decrypt to the same bytes. */
    public static boolean isDecryptValid() {
        try {
            KeyPair pair = DeviceKeyPairs.load();
            byte[] data = randomBytes();
            return pair != null && Arrays.equals(data, DeviceKeyPairs.decrypt(pair.getPrivate(), DeviceKeyPairs.encrypt(pair.getPublic(), data)));
        } catch (Throwable t) {
            return false;
        }
    }

    /** The device key's digest is there and 32 bytes long. */
    public static boolean isDigestValid() {
        byte[] digest = DeviceKeyStore.Companion.publicKeyDigest();
        return digest != null && digest.length == 32;
    }

    /** The generator makes an RSA pair of the device key's size. */
    public static boolean generateKeyPair() {
        try {
            RSAPublicKey key = (RSAPublicKey) DeviceKeyPairs.generate().getPublic();
            return key.getModulus().bitLength() == DeviceKeyStore.RSA_KEY_SIZE;
        } catch (Throwable t) {
            return false;
        }
    }

    private static byte[] randomBytes() {
        byte[] data = new byte[32];
        CryptoUtil.RANDOM.nextBytes(data);
        return data;
    }
}
