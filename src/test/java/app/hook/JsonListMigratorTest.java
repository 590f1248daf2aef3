package app.hook;

import static app.hook.ConfigStore2Test.rec;
import static app.hook.ConfigStore2Test.text;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import top.alvanix.floatingclouds.util.strfog.StrFog;

@RunWith(RobolectricTestRunner.class)
public class JsonListMigratorTest {
    private final BoolBox blocked = new BoolBox();
    private final BoolBox invalid = new BoolBox();
    private final BoolBox resized = new BoolBox();
    private final IntBox before = new IntBox();
    private final IntBox after = new IntBox();

    /** Arguments in ConfigStore2.edit's order: the meta action 5th, the record action 7th. */
    private Object edit(List list, int type, Transformer metaAction, Transformer recordAction) {
        return new JsonListMigrator((byte) type, blocked, invalid, before, metaAction, resized, recordAction, after).apply(list);
    }

    @Test
    public void recordEditRewritesRecordLast() {
        List list = new ArrayList<>(List.of(rec(5, "{\"a\":1}"), rec(6, "{}")));
        Transformer put = new PutLongEdit("b", 2, 0);
        assertEquals(Boolean.TRUE, edit(list, 5, put, put));
        assertEquals(2, list.size());
        assertEquals(5, ((ConfigStore2.Record) list.get(1)).type);
        assertEquals("{\"a\":1,\"b\":2}", text((ConfigStore2.Record) list.get(1)));
        assertEquals(7, before.value);
        assertEquals(13, after.value);
        assertFalse(blocked.value || invalid.value || resized.value);
    }

    @Test
    public void editsPutRemoveAndRemoveAliases() {
        KeyAliases.INSTANCE.table.put("old", "k");
        try {
            List list = new ArrayList<>(List.of(rec(5, "{\"k\":1,\"old\":2,\"x\":3,\"y\":4}")));
            edit(list, 5, new KeyEdit(8, "k"), new KeyEdit(9, "k"));
            edit(list, 5, null, new MapEdit(Map.of("s", List.of("v"), "x", 5), 1));
            edit(list, 5, null, new PutStringEdit(0, "y", null));
            edit(list, 5, null, new PutBooleanEdit("t", true));
            assertEquals("{\"x\":5,\"s\":[\"v\"],\"t\":true}", text((ConfigStore2.Record) list.get(0)));
        } finally {
            KeyAliases.INSTANCE.table.clear();
        }
    }

    @Test
    public void unparseableRecordGoesToMetaAndIsReplayedOnceParseable() {
        ConfigStore2.lastSize = 0;
        byte[] binary = {0, 1};
        List list = new ArrayList<>(List.of(new ConfigStore2.Record(binary, (byte) 5)));
        edit(list, 5, new KeyEdit(8, "k"), new KeyEdit(9, "k"));
        edit(list, 5, new PutLongEdit("n", 1, 0), null);
        assertTrue(blocked.value);
        assertFalse(invalid.value);
        assertEquals(2, before.value);
        assertSame(binary, ((ConfigStore2.Record) list.get(0)).payload);
        assertEquals("{\"5\":{\"k\":null,\"n\":1}}", text((ConfigStore2.Record) list.get(1)));
        assertEquals(1, ConfigStore2.lastSize);

        // Once the record parses, MetaCleanTask applies the section and drops the empty meta record.
        list.set(0, rec(5, "{\"k\":1,\"m\":2}"));
        IntBox removed = new IntBox();
        IntBox total = new IntBox();
        assertEquals(Boolean.TRUE, new MetaCleanTask(removed, 11, total).apply(list));
        assertEquals(1, list.size());
        assertEquals("{\"m\":2,\"n\":1}", text((ConfigStore2.Record) list.get(0)));
        assertEquals(1, removed.value);
        assertEquals(1, total.value);
        assertEquals(Boolean.FALSE, new MetaCleanTask(removed, 11, total).apply(list));
    }

    @Test
    public void ninthMetaSectionLogsOversizeOnce() {
        ConfigStore2.lastSize = 8;
        ConfigStore2.reportedOnce.set(false);
        List list = new ArrayList<>(List.of(new ConfigStore2.Record(new byte[]{0}, (byte) 9),
                rec(10, "{\"1\":{},\"2\":{},\"3\":{},\"4\":{},\"5\":{},\"6\":{},\"7\":{},\"8\":{}}")));
        edit(list, 9, new PutLongEdit("n", 1, 0), null);
        assertEquals(9, ConfigStore2.lastSize);
        EventLogger.flush(EventLogger.INSTANCE);
        assertTrue(ShadowLog.getLogsForTag(Logger2.TAG).stream().anyMatch(item -> item.msg.startsWith("E22 9 8 1 ")));
        assertEquals(1, ShadowLog.getLogsForTag(StrFog.get(4625)).size());
        edit(list, 9, new PutLongEdit("n", 2, 0), null);
        assertEquals(1, ShadowLog.getLogsForTag(StrFog.get(4625)).size());
    }
}
