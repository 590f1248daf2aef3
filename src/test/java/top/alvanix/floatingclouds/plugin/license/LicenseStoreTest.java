package top.alvanix.floatingclouds.plugin.license;

import static org.junit.Assert.*;

import app.hook.ConfigStore2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import top.alvanix.floatingclouds.util.strfog.StrFog;

@RunWith(RobolectricTestRunner.class)
public class LicenseStoreTest {
    @Before
    public void setUp() {
        Stores.reset();
    }

    @Test
    public void activationIsRefusedAndStoresNothing() {
        // 16 characters of the code alphabet pass the activation button's check.
        String code = StrFog.get(532) + StrFog.get(532);
        assertEquals(new LicenseOutcome.Failure("no licence server set"), LicenseStore.activate(RuntimeEnvironment.getApplication(), code));
        String settings = Stores.json("license_url", "https://127.0.0.1:9/activate");
        Stores.write(5, settings);
        LicenseOutcome outcome = LicenseStore.activate(RuntimeEnvironment.getApplication(), code);
        assertEquals(new LicenseOutcome.Failure("network: ProtocolException"), outcome);
        assertNull(ConfigStore2.readRecord((byte) 2));
        assertEquals(settings, new String(ConfigStore2.readRecord((byte) 5).payload));
        assertEquals(LicenseInfo.LicenseStatus.NOT_ACTIVATED, LicenseChecker.currentStatus().status);
    }
}
