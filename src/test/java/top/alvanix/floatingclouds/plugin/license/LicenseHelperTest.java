package top.alvanix.floatingclouds.plugin.license;

import static org.junit.Assert.*;
import static top.alvanix.floatingclouds.plugin.license.Stores.json;
import static top.alvanix.floatingclouds.plugin.license.Stores.write;

import app.hook.AppSettings;
import app.hook.CloseableUtils;
import app.hook.KeyCache;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import top.alvanix.floatingclouds.util.strfog.StrFog;

@RunWith(RobolectricTestRunner.class)
public class LicenseHelperTest {
    @Before
    public void setUp() {
        Stores.reset();
    }

    @After
    public void tearDown() {
        CloseableUtils.cachedSession = null;
    }

    @Test
    public void probeLicenseStates() throws Exception {
        assertArrayEquals(new int[]{0, 0}, LicenseHelper.probeLicense((byte) 5));
        byte[] wrapped = new byte[40];
        wrapped[0] = 1;
        write(5, "{\"a\":1}", 2, wrapped);
        assertArrayEquals(new int[]{1, 7}, LicenseHelper.probeLicense((byte) 5));
        assertArrayEquals(new int[]{3, 40}, LicenseHelper.probeLicense((byte) 2));
        KeyCache.loadMasterKey();
        assertArrayEquals(new int[]{2, 40}, LicenseHelper.probeLicense((byte) 2));
    }

    @Test
    public void logStatusReadsRecordsOrTheCloudSession() throws Exception {
        write(1, "{}", 5, "{\"k\":true}");
        LicenseHelper.logStatus();
        List<String> logs = Stores.logs();
        assertTrue(logs.get(logs.size() - 1).matches("u=\\d+ p=\\d+ 01:1,2 05:1,10 g=0 m=0 ml=0"));
        JSONObject cloud = new JSONObject().put("k", new JSONObject());
        String settings = json("cloud_settings", true, "cloud_scope", "s", "cloud_key", "k", "s", cloud);
        write(5, settings);
        KeyCache.loadMasterKey();
        LicenseHelper.logStatus();
        int length = AppSettings.AppSettingsParser.toJson(AppSettings.AppSettingsParser.fromJson("{}")).getBytes().length;
        logs = Stores.logs();
        assertTrue(logs.get(logs.size() - 1).endsWith(" 01:1," + length + " 05:1," + settings.length() + " g=0 m=1 ml=32"));
        assertEquals("k", CloseableUtils.cachedSession.key);
        write(5, json("cloud_settings", true));
        CloseableUtils.cachedSession = null;
        LicenseHelper.logStatus();
        logs = Stores.logs();
        assertTrue(logs.get(logs.size() - 1).contains(" 01:0,0 "));
    }

    @Test
    public void logVerificationAndKeyHelpers() {
        write(5, json(StrFog.get(1737), "af" + "0".repeat(62), StrFog.get(1739), "0123456789abcdef"));
        LicenseHelper.logVerification();
        assertTrue(Stores.logs().contains(StrFog.get(4734)));
        assertEquals((byte) 0xaf, LicenseHelper.hexToBytes("aF" + "0".repeat(62))[0]);
        assertNull(LicenseHelper.hexToBytes("g" + "0".repeat(63)));
        assertNull(LicenseHelper.validateHexKey("0".repeat(63)));
        assertEquals("01234567..cdef", LicenseHelper.maskValue("0123456789abcdef"));
        assertEquals("null", LicenseHelper.maskValue("0123456789ab"));
    }
}
