package top.alvanix.floatingclouds.plugin.license;

import static org.junit.Assert.*;
import static top.alvanix.floatingclouds.plugin.license.Stores.json;
import static top.alvanix.floatingclouds.plugin.license.Stores.write;

import app.hook.ConfigStore2;

import common.KnowledgeNative;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import top.alvanix.floatingclouds.util.strfog.StrFog;

@RunWith(RobolectricTestRunner.class)
public class NativeKnowledgeKeyProviderTest {
    @Before
    public void setUp() {
        Stores.reset();
    }

    @Test
    public void knowledgeKeyNeedsBlobAndFingerprintAndTheNativeRefuses() {
        NativeKnowledgeKeyProvider provider = new NativeKnowledgeKeyProvider();
        assertNull(provider.deriveKnowledgeKey());
        // Blob without fingerprint: the repair runs; without a device key there is no digest.
        write(3, "blob");
        assertNull(provider.deriveKnowledgeKey());
        List<String> logs = Stores.logs();
        assertTrue(logs.containsAll(List.of(StrFog.get(4360), StrFog.get(4355))));
        // With a device key the repair reaches putAll, which stops at the store's lock: nothing written.
        assertTrue(new DeviceKeyManager().ensureDeviceKeyPair(RuntimeEnvironment.getApplication()));
        assertNull(provider.deriveKnowledgeKey());
        assertNull(ConfigStore2.readRecord((byte) 5));
        write(3, "blob", 5, json(StrFog.get(1737), "0".repeat(64)));
        assertNull(new NativeKnowledgeKeyProvider(3402, new KnowledgeNative()).deriveKnowledgeKey());
        assertFalse(Stores.logs().contains(StrFog.get(4361)));
    }
}
