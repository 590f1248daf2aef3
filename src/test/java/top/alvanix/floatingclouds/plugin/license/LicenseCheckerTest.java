package top.alvanix.floatingclouds.plugin.license;

import static org.junit.Assert.*;
import static top.alvanix.floatingclouds.plugin.license.LicenseInfo.LicenseStatus.*;
import static top.alvanix.floatingclouds.plugin.license.Stores.json;
import static top.alvanix.floatingclouds.plugin.license.Stores.write;

import app.hook.EventLogger;
import app.hook.KeyCache;

import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import top.alvanix.floatingclouds.nativeapi.Hkdf;
import top.alvanix.floatingclouds.util.strfog.StrFog;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckerTest {
    static final String HEX_A = "af" + "0".repeat(62);
    static final String HEX_B = "0b" + "0".repeat(62);

    static String container(String record) {
        Base64.Encoder b64 = Base64.getEncoder();
        return json("payload", b64.encodeToString(record.getBytes()), "sig", b64.encodeToString(new byte[]{1}));
    }

    static String details(String keyHex) {
        return json(StrFog.get(1739), "code", StrFog.get(1737), keyHex);
    }

    @Before
    public void setUp() {
        Stores.reset();
    }

    @Test
    public void statusFollowsPayloadKeyAndRefusingVerifier() {
        assertEquals(NOT_ACTIVATED, LicenseChecker.currentStatus().status);
        write(2, container(json("signature", "s1", "expiresAt", 5)), 5, details(HEX_A));
        LicenseChecker.LicenseResult result = LicenseChecker.currentStatus();
        assertEquals("AI(INVALID,-1/2/5)", result.toString());
        assertTrue(Stores.logs().containsAll(Arrays.asList(
                LicenseHelper.resultPrefix + 3, LicenseHelper.statusPrefix + INVALID)));
        String[] badKeys = {"abc", "zz" + "0".repeat(62), ""};
        for (String key : badKeys) {
            write(2, container("{}"), 5, details(key));
            assertEquals(key, UNKNOWN, LicenseChecker.currentStatus().status);
        }
        write(2, container("{}"));
        assertEquals(UNKNOWN, LicenseChecker.currentStatus().status);
        write(2, new byte[8193], 5, details(HEX_A));
        assertEquals(UNKNOWN, LicenseChecker.currentStatus().status);
        write(2, new byte[0], 5, details(HEX_A));
        assertEquals(UNKNOWN, LicenseChecker.currentStatus().status);
        byte[] wrapped = new byte[40];
        wrapped[0] = 1;
        write(2, wrapped, 5, details(HEX_A));
        assertEquals(UNKNOWN, LicenseChecker.currentStatus().status);
        EventLogger.flush(EventLogger.INSTANCE);
        assertTrue(Stores.logs().stream().anyMatch(line -> line.startsWith("E33 3 2 40 " + KeyCache.epoch + " 0 ")));
    }

    @Test
    public void infoDecryptsOnlyUnderTheMasterKeyAndBinding() throws Exception {
        byte[] binding = LicenseHelper.hexToBytes(HEX_A);
        byte[] iv = new byte[12];
        iv[0] = 7;
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Hkdf.hkdfSha256(KeyCache.loadMasterKey(), null, binding), "AES"),
                new GCMParameterSpec(128, iv));
        cipher.updateAAD(binding);
        byte[] sealed = cipher.doFinal("hello".getBytes());
        byte[] blob = new byte[13 + sealed.length];
        blob[0] = 1;
        System.arraycopy(iv, 0, blob, 1, 12);
        System.arraycopy(sealed, 0, blob, 13, sealed.length);
        String encoded = Base64.getEncoder().encodeToString(blob);
        write(5, json(StrFog.get(1737), HEX_A, StrFog.get(1735), encoded));
        LicenseChecker.LicenseResult result = LicenseChecker.currentStatus();
        assertEquals(NOT_ACTIVATED, result.status);
        assertEquals("hello", result.info);
        write(5, json(StrFog.get(1737), HEX_B, StrFog.get(1735), encoded));
        assertNull(LicenseChecker.currentStatus().info);
        blob[0] = 2;
        write(5, json(StrFog.get(1737), HEX_A, StrFog.get(1735), Base64.getEncoder().encodeToString(blob)));
        assertNull(LicenseChecker.currentStatus().info);
    }
}
