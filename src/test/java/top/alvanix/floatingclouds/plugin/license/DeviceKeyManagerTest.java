package top.alvanix.floatingclouds.plugin.license;

import static org.junit.Assert.*;

import android.content.Context;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceKeyManagerTest {
    @Before
    public void setUp() {
        Stores.reset();
    }

    static boolean verifies(PublicKey key, byte[] data, byte[] signed) throws Exception {
        Signature pss = Signature.getInstance("RSASSA-PSS");
        pss.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
        pss.initVerify(key);
        pss.update(data);
        return pss.verify(signed);
    }

    @Test
    public void ensureSignDecryptDigestAndReset() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        DeviceKeyManager keys = new DeviceKeyManager();
        byte[] data = "nonce".getBytes();
        assertFalse(keys.hasDeviceKeyPair(ctx));
        assertNull(DeviceKeyStore.Companion.publicKeyDigest());
        assertNull(keys.signWith(ctx, data));
        assertTrue(keys.ensureDeviceKeyPair(ctx));
        assertTrue(keys.hasDeviceKeyPair(ctx));
        byte[] der = keys.signPublicKeyDer(ctx);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        assertEquals(2048, ((RSAPublicKey) key).getModulus().bitLength());
        byte[] digest = DeviceKeyStore.Companion.publicKeyDigest();
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(der), digest);
        assertTrue(keys.ensureDeviceKeyPair(ctx));
        assertArrayEquals(digest, DeviceKeyStore.Companion.publicKeyDigest());

        byte[] signed = keys.signWith(ctx, data);
        assertTrue(verifies(key, data, signed));
        assertFalse(verifies(key, "other".getBytes(), signed));
        Cipher oaep = Cipher.getInstance("RSA/ECB/OAEPPadding");
        oaep.init(Cipher.ENCRYPT_MODE, key, DeviceKeyStore.DeviceKeyStoreHolder.oaepSpec);
        byte[] sealed = oaep.doFinal(data);
        assertArrayEquals(data, keys.decryptWithSignKey(ctx, sealed));
        assertArrayEquals(data, keys.decryptWith(ctx, sealed));
        assertNull(keys.decryptWithSignKey(ctx, new byte[256]));

        assertTrue(keys.resetDeviceKeyPair(ctx));
        byte[] after = DeviceKeyStore.Companion.publicKeyDigest();
        assertEquals(32, after.length);
        assertFalse(MessageDigest.isEqual(digest, after));
        assertNull(keys.decryptWithSignKey(ctx, sealed));
    }
}
