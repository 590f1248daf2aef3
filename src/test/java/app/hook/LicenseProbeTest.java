package app.hook;

import static org.junit.Assert.*;

import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

import kotlin.Unit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import top.alvanix.floatingclouds.plugin.license.DeviceKeyManager;
import top.alvanix.floatingclouds.plugin.license.LicenseHelper;
import top.alvanix.floatingclouds.plugin.license.LicenseStore;
import top.alvanix.floatingclouds.plugin.license.Stores;
import top.alvanix.floatingclouds.util.strfog.StrFog;

@RunWith(RobolectricTestRunner.class)
public class LicenseProbeTest {
    static Object probe(int id) {
        return new LicenseProbe(id).call();
    }

    @Before
    public void setUp() {
        Stores.reset();
    }

    @After
    public void tearDown() {
        LicenseStore.profile = null;
        LicenseStore.state = LicenseStore.State.IDLE;
    }

    /** Waits until the check thread sleeps between checks, and returns it. */
    static Thread sleepingCheckThread() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals(LicenseStore.threadName) && thread.getState() == Thread.State.TIMED_WAITING) {
                    return thread;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no check thread");
    }

    @Test
    public void fixedAndStoreProbes() throws Exception {
        // 0: the transaction stops at the lock file's hidden open mode.
        assertEquals(Boolean.FALSE, probe(0));
        Object[] expected = {5, false, 6, true, 9, Unit.INSTANCE, 10, Unit.INSTANCE, 11, false, 12, true, 14, "",
                15, StrFog.get(4516), 16, "", 18, 0L, 21, 0, 22, true, 23, false, 25, false, 27, 3000L, 28, true, 29, 50L};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals("id " + expected[i], expected[i + 1], probe((Integer) expected[i]));
        }
        while (LicenseHelper.refreshing.get()) {
            Thread.sleep(5);
        }
        long now = System.currentTimeMillis();
        assertTrue((Long) probe(13) >= now && (Long) probe(20) >= now);
        assertEquals("", ((Pattern) probe(17)).pattern());
        LicenseStore.profile = new JSONObject().put("6", "f6").put(StrFog.get(171), "a+");
        assertEquals("f6", probe(14));
        assertEquals("f6", probe(16));
        assertEquals("a+", ((Pattern) probe(17)).pattern());
        Stores.write(5, "{\"last_fetch_ts\":42}");
        assertEquals(42L, probe(18));
        assertEquals(true, probe(19));
        FutureTask<Object> off = new FutureTask<>(() -> probe(19));
        new Thread(off).start();
        assertEquals(false, off.get());
    }

    @Test
    public void deviceCryptoSelfTests() {
        assertArrayEquals(new Object[]{false, false, false, true}, new Object[]{probe(1), probe(2), probe(3), probe(4)});
        assertTrue(new DeviceKeyManager().ensureDeviceKeyPair(RuntimeEnvironment.getApplication()));
        assertArrayEquals(new Object[]{true, true, true}, new Object[]{probe(1), probe(2), probe(3)});
    }

    @Test
    public void refusalRestartAndCheckThread() throws Exception {
        LicenseStore.token = "t";
        LicenseStore.profile = new JSONObject();
        LicenseStore.slots.add(new LicenseStore.Slot());
        LicenseStore.events.add("e");
        assertEquals(Unit.INSTANCE, probe(7));
        assertEquals(LicenseStore.State.REFUSED, LicenseStore.state);
        assertNull(LicenseStore.token);
        assertNull(LicenseStore.profile);
        assertTrue(LicenseStore.slots.isEmpty() && LicenseStore.events.isEmpty());
        assertEquals(LicenseStore.State.REFUSED, probe(26));
        // 8 leaves REFUSED and starts the check loop; with no licence it stays IDLE.
        assertEquals(Unit.INSTANCE, probe(8));
        Thread checks = sleepingCheckThread();
        assertEquals(LicenseStore.State.IDLE, LicenseStore.state);
        assertTrue(LicenseStore.threadStarted);
        // Neither 24 nor a refusal and restart (7, 8) while the loop sleeps starts a second loop.
        probe(24);
        probe(7);
        probe(8);
        assertSame(checks, sleepingCheckThread());
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals(LicenseStore.threadName)).count());
        checks.interrupt();
        checks.join();
        assertFalse(LicenseStore.threadStarted);
        // A licence the verifier refuses (INVALID) is a refusal.
        Stores.write(2, "{\"payload\":\"e30=\",\"sig\":\"AQ==\"}", 5,
                Stores.json(StrFog.get(1739), "c", StrFog.get(1737), "0".repeat(64)));
        LicenseStore.profile = new JSONObject();
        assertEquals(LicenseStore.State.REFUSED, probe(26));
        assertNull(LicenseStore.profile);
    }
}
