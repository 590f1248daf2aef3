package app.hook;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import top.alvanix.floatingclouds.util.strfog.StrFog;

@RunWith(RobolectricTestRunner.class)
public class ConfigStore2Test {
    private File primary;
    private File fallback;
    private File backup;

    static ConfigStore2.Record rec(int type, String text) {
        return new ConfigStore2.Record(text.getBytes(StandardCharsets.UTF_8), (byte) type);
    }

    static void write(File file, ConfigStore2.Record... records) {
        ConfigStore2.writeFileSync(file, ConfigStore2.serialize(new ArrayList<>(Arrays.asList(records))));
    }

    static String text(ConfigStore2.Record record) {
        return record == null ? null : new String(record.payload, StandardCharsets.UTF_8);
    }

    @After
    public void reset() {
        ConfigStore2.baseDir = null;
        ConfigStore2.snapshot = null;
        ConfigStore2.fromFallback = false;
        ConfigStore2.parsedCache.clear();
    }

    @Before
    public void setUp() {
        reset();
        ConfigStore2.init(RuntimeEnvironment.getApplication());
        primary = ConfigStore2.primaryFile();
        fallback = new File(ConfigStore2.baseDir, StrFog.get(4474));
        backup = new File(ConfigStore2.baseDir, StrFog.get(1798) + ConfigStore2.BACKUP_SUFFIX);
    }

    @Test
    public void initSetsDirectoriesOnce() {
        File dataDir = RuntimeEnvironment.getApplication().getDataDir();
        File base = ConfigStore2.baseDir;
        assertEquals(new File(dataDir, StrFog.get(1482)), base);
        assertTrue(base.isDirectory());
        assertEquals(new File(base, StrFog.get(1798)), primary);
        assertTrue(PoolKeyStore.dir.isDirectory());
        ConfigStore2.init(RuntimeEnvironment.getApplication());
        assertSame(base, ConfigStore2.baseDir);
    }

    @Test
    public void serializeRoundTripAndRefusals() {
        List<ConfigStore2.Record> list = Arrays.asList(rec(5, "{\"k\":1234}"), rec(3, ""));
        byte[] bytes = ConfigStore2.serialize(list);
        assertEquals(32, bytes.length);
        assertEquals(StrFog.get(471), new String(bytes, 0, 8, StandardCharsets.US_ASCII));
        ConfigStore2.Snapshot parsed = ConfigStore2.parseSnapshot(bytes);
        assertEquals(Arrays.asList((byte) 5, (byte) 3), new ArrayList<>(parsed.records.keySet()));
        assertEquals("{\"k\":1234}", text(parsed.get((byte) 5)));
        assertEquals(0, parsed.get((byte) 3).payload.length);
        for (int extra = 1; extra <= 4; extra++) {
            assertNull(ConfigStore2.parseSnapshot(Arrays.copyOf(bytes, bytes.length + extra)));
        }
        byte[] version2 = bytes.clone();
        version2[8] = 2;
        assertNull(ConfigStore2.parseSnapshot(version2));
        byte[] negative = bytes.clone();
        ByteBuffer.wrap(negative).order(ByteOrder.LITTLE_ENDIAN).putInt(13, -1);
        assertNull(ConfigStore2.parseSnapshot(negative));
        byte[] badMagic = bytes.clone();
        badMagic[0] ^= 1;
        assertNull(ConfigStore2.parseSnapshot(badMagic));
    }

    @Test
    public void putMapVerifiesSwapsAndKeepsBackup() {
        write(fallback, rec(5, "{}"));
        assertTrue(ConfigStore2.putMap(primary, new ArrayList<>(List.of(rec(5, "{\"k\":1}"))), true));
        assertFalse(fallback.exists());
        assertTrue(ConfigStore2.putMap(primary, new ArrayList<>(List.of(rec(5, "{\"k\":2}"))), true));
        assertEquals("{\"k\":2}", text(ConfigStore2.parseSnapshot(readBytes(primary)).get((byte) 5)));
        assertEquals("{\"k\":1}", text(ConfigStore2.parseSnapshot(readBytes(backup)).get((byte) 5)));
        assertEquals("{\"k\":2}", text(ConfigStore2.snapshot.get((byte) 5)));
        // The same type twice with different payloads never verifies: nothing is swapped.
        List<ConfigStore2.Record> twice = new ArrayList<>(List.of(rec(5, "{\"k\":3}"), rec(5, "{\"k\":4}")));
        assertFalse(ConfigStore2.putMap(primary, twice, true));
        assertEquals("{\"k\":2}", text(ConfigStore2.parseSnapshot(readBytes(primary)).get((byte) 5)));
        for (String name : ConfigStore2.baseDir.list()) {
            assertFalse(name, name.endsWith("tmp"));
        }
    }

    @Test
    public void gettersReadStoreWrittenByPutMap() {
        String json = "{\"b\":true,\"i\":7,\"l\":12345678901,\"s\":\"x\"}";
        assertTrue(ConfigStore2.putMap(primary, new ArrayList<>(List.of(rec(5, json), rec(6, "{}"))), false));
        ConfigStore2.snapshot = null;
        assertEquals(json, text(ConfigStore2.getRecord((byte) 5)));
        assertTrue(ConfigStore2.getBoolean("b", false));
        assertEquals(7, ConfigStore2.getInt((byte) 5, "i", 0));
        assertEquals(12345678901L, ConfigStore2.getLong((byte) 5, "l", 0L));
        assertEquals("x", ConfigStore2.getString((byte) 5, "s"));
        assertSame(ConfigStore2.getJson((byte) 5), ConfigStore2.getJson((byte) 5));
        assertFalse(ConfigStore2.getBoolean("missing", false));
        assertEquals(-1, ConfigStore2.getInt((byte) 6, "i", -1));
        assertEquals(-2L, ConfigStore2.getLong((byte) 2, "l", -2L));
        assertNull(ConfigStore2.getString((byte) 2, "s"));
    }

    @Test
    public void damagedPrimaryFallsBackToFallbackThenBackup() {
        ConfigStore2.writeFileSync(primary, new byte[]{1, 2, 3});
        write(fallback, rec(5, "{\"from\":\"fallback\"}"));
        write(backup, rec(5, "{\"from\":\"backup\"}"), rec(2, "{}"));
        assertEquals("{\"from\":\"fallback\"}", text(ConfigStore2.readRecord((byte) 5)));
        assertEquals("{}", text(ConfigStore2.readRecord((byte) 2)));
        ConfigStore2.Snapshot loaded = ConfigStore2.loadAny();
        assertEquals("{\"from\":\"fallback\"}", text(loaded.get((byte) 5)));
        assertSame(loaded, ConfigStore2.snapshot);
        assertTrue(ConfigStore2.fromFallback);
        assertTrue(fallback.delete());
        assertEquals("{\"from\":\"backup\"}", text(ConfigStore2.readRecord((byte) 5)));
        assertEquals("{\"from\":\"backup\"}", text(ConfigStore2.loadAny().get((byte) 5)));
        // A primary that parses is authoritative, even when it lacks the type.
        write(primary, rec(6, "{}"));
        assertNull(ConfigStore2.readRecord((byte) 5));
    }

    @Test
    public void recoverFromBackupDropsLicenceRecords() {
        assertFalse(ConfigStore2.recoverFromBackup(primary, false));
        write(backup, rec(1, "{\"lic\":1}"), rec(5, "{\"k\":1}"));
        ConfigStore2.writeFileSync(primary, new byte[]{9});
        assertTrue(ConfigStore2.recoverFromBackup(primary, true));
        ConfigStore2.Snapshot restored = ConfigStore2.parseSnapshot(readBytes(primary));
        assertEquals(List.of((byte) 5), new ArrayList<>(restored.records.keySet()));
        assertTrue(ConfigStore2.recoverFromBackup(primary, false));
        assertEquals("{\"lic\":1}", text(ConfigStore2.parseSnapshot(readBytes(primary)).get((byte) 1)));
    }

    @Test
    public void readLegacyPacksAliasedPreferencesIntoOneLicenceRecord() throws Exception {
        java.util.Map<String, Object> prefs = new java.util.HashMap<>();
        prefs.put("old", 1);
        prefs.put("set", new java.util.LinkedHashSet<>(List.of("x")));
        prefs.put("none", null);
        KeyAliases.INSTANCE.table.put("old", "a");
        ConfigStore2.LegacyHook.host = new Host(() -> prefs);
        try {
            List records = ConfigStore2.readLegacy();
            assertEquals(1, records.size());
            ConfigStore2.Record record = (ConfigStore2.Record) records.get(0);
            assertEquals(1, record.type);
            assertEquals("{\"a\":1,\"set\":[\"x\"]}", text(record));
        } finally {
            ConfigStore2.LegacyHook.host = null;
            KeyAliases.INSTANCE.table.clear();
        }
    }

    static byte[] readBytes(File file) {
        try {
            return FileUtils.readBytes(file);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
