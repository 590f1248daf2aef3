/*
 * Turns the device key pair into bytes and back, and runs its signing, verification and
 * encryption. load and save share one file layout through file(). file() is null until
 * PoolKeyStore.dir is set, so before then load gives no pair and save reports false. load gives
 * null for a missing file, while a malformed file surfaces as an exception from the stream or the
 * key factory. save writes a temporary file beside the target and renames it over, so the kept
 * file changes only at the rename.
 */
package top.alvanix.floatingclouds.plugin.license;

import app.hook.ConfigStore2;
import app.hook.CryptoUtil;
import app.hook.FileUtils;
import app.hook.PoolKeyStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The device's RSA key pair, kept by the app in the key pool directory (PoolKeyStore.dir) as one
 * file: the public key's length, its X.509 encoding, then the PKCS#8 private key. Signatures are
 * RSA-PSS with SHA-256 and a 32-byte salt; encryption is RSA-OAEP with DeviceKeyStore's oaepSpec.
 */
public final class DeviceKeyPairs {
    /**
     * Also the stem of the temporary file, FILE_NAME plus ".tmp", in the same directory.
     */
    static final String FILE_NAME = "device_rsa";

    private DeviceKeyPairs() {
    }

    /** The kept pair, or null when there is none (or before ConfigStore2.init). */
    public static KeyPair load() throws IOException, GeneralSecurityException {
        File file = file();
        // A directory at that path also counts as no pair.
        if (file == null || !file.isFile()) {
            return null;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(FileUtils.readBytes(file)));
        // The leading big-endian int is the public key's length; a header of 294 reads the next
        // 294 bytes as the X.509 key. A file shorter than that makes readFully throw EOFException.
        byte[] publicDer = new byte[in.readInt()];
        in.readFully(publicDer);
        // The private key has no length prefix, so it must be the last field, as save writes it.
        byte[] privateDer = in.readAllBytes();
        // Both halves are rebuilt with the RSA factory, and a corrupt encoding throws
        // InvalidKeySpecException.
        KeyFactory factory = KeyFactory.getInstance("RSA");
        return new KeyPair(factory.generatePublic(new X509EncodedKeySpec(publicDer)),
                factory.generatePrivate(new PKCS8EncodedKeySpec(privateDer)));
    }

    /** A new RSA pair of DeviceKeyStore.RSA_KEY_SIZE bits. */
    public static KeyPair generate() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // The key size comes from DeviceKeyStore, next to the PSS salt length and OAEP spec the
        // other methods use.
        generator.initialize(DeviceKeyStore.RSA_KEY_SIZE, CryptoUtil.RANDOM);
        return generator.generateKeyPair();
    }

    /** Keeps pair in place of any kept one (written aside, then renamed). */
    static boolean save(KeyPair pair) throws IOException {
        File file = file();
        if (file == null) {
            return false;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        byte[] publicDer = pair.getPublic().getEncoded();
        // This length prefix is what load reads back with readInt.
        out.writeInt(publicDer.length);
        out.write(publicDer);
        // Written last and unprefixed, matching load's readAllBytes.
        out.write(pair.getPrivate().getEncoded());
        File temp = new File(file.getParentFile(), FILE_NAME + ".tmp");
        ConfigStore2.writeFileSync(temp, bytes.toByteArray());
        // On a failed rename the temporary file is removed, and any earlier kept pair stays in
        // place.
        if (!temp.renameTo(file)) {
            temp.delete();
            return false;
        }
        return true;
    }

    /**
     * Uses the same pss() configuration as verify, so signatures made here verify there.
     */
    public static byte[] sign(PrivateKey key, byte[] data) throws GeneralSecurityException {
        Signature signature = pss();
        signature.initSign(key);
        signature.update(data);
        return signature.sign();
    }

    public static boolean verify(PublicKey key, byte[] data, byte[] signed) throws GeneralSecurityException {
        Signature signature = pss();
        signature.initVerify(key);
        signature.update(data);
        // False means the signature does not match; a badly formed signature can throw
        // SignatureException instead.
        return signature.verify(signed);
    }

    public static byte[] encrypt(PublicKey key, byte[] data) throws GeneralSecurityException {
        // The OAEP parameters are passed explicitly, so the digest and MGF come from
        // DeviceKeyStore's spec rather than the provider's defaults.
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, DeviceKeyStore.DeviceKeyStoreHolder.oaepSpec);
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(PrivateKey key, byte[] blob) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, DeviceKeyStore.DeviceKeyStoreHolder.oaepSpec);
        // Fails with a GeneralSecurityException, such as BadPaddingException, when blob was not
        // encrypted for this key with these parameters.
        return cipher.doFinal(blob);
    }

    /** RSA-PSS, SHA-256, MGF1(SHA-256), 32-byte salt: Android's name first, then the JDK's. */
    private static Signature pss() throws GeneralSecurityException {
        Signature signature;
        try {
            // If the provider lacks this name, NoSuchAlgorithmException falls through to the
            // standard RSASSA-PSS name.
            signature = Signature.getInstance("SHA256withRSA/PSS");
        } catch (NoSuchAlgorithmException e) {
            signature = Signature.getInstance("RSASSA-PSS");
        }
        // The parameters are set on both paths. Trailer field 1 is the standard PSS trailer.
        signature.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256,
                DeviceKeyStore.PSS_SALT_LEN, 1));
        return signature;
    }

    private static File file() {
        File dir = PoolKeyStore.dir;
        // A null result is what makes load return no pair and save return false.
        return dir != null ? new File(dir, FILE_NAME) : null;
    }
}
