/*
 * Runs each SqlQueries2 statement against an in-memory SQLite database, using a kv table the test
 * creates itself, so the statements' column and parameter orders are checked against a known
 * schema. Rows are inserted, selected, updated, listed by domain and deleted in sequence, and each
 * step checks the rows that remain.
 */
package app.hook;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SqlQueries2Test {
    /**
     * create(null) gives an in-memory database, which is discarded when close() runs after each
     * test.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    @After public void close() {
        db.close();
    }

    private void insert(String lookup, String dom) {
        // Parameters follow INSERT_QUERY's order: lookup, payload, fmt, dom, gen, typ, created,
        // updated. No rev is passed.
        db.execSQL(SqlQueries2.INSERT_QUERY,
                new Object[]{lookup, new byte[]{1}, 0, dom, 5, 6, 100L, 100L});
    }

    private Cursor query(String sql, String arg) {
        return db.rawQuery(sql, new String[]{arg});
    }

    @Test public void kvStatementsRunWithParameters() {
        db.execSQL("CREATE TABLE kv(lookup TEXT PRIMARY KEY, payload BLOB, fmt INTEGER, dom TEXT,"
                + " gen INTEGER, typ INTEGER, created INTEGER, updated INTEGER, rev INTEGER)");
        insert("c", "d1");
        insert("a", "d1");
        insert("b", "d2");
        try (Cursor c = query(SqlQueries2.SELECT_LOOKUP_QUERY, "a")) {
            assertTrue(c.moveToFirst());
            assertEquals("a", c.getString(0));
            assertArrayEquals(new byte[]{1}, c.getBlob(1));
            assertEquals("d1", c.getString(3));
            assertEquals(5, c.getInt(4));
            assertEquals(6, c.getInt(5));
            // rev reads 1 right after the insert, even though the insert passed no rev.
            assertEquals(1, c.getInt(6));
            assertFalse(c.moveToNext());
        }

        // The update takes payload, fmt, dom, gen, typ and updated, then the lookup key. It raises
        // rev from 1 to 2 and leaves created at 100.
        db.execSQL(SqlQueries2.UPDATE_QUERY, new Object[]{new byte[]{2}, 1, "d1", 7, 8, 200L, "a"});
        try (Cursor c = query(SqlQueries2.SELECT_REV_QUERY, "a")) {
            assertTrue(c.moveToFirst());
            assertEquals(2, c.getInt(0));
        }
        try (Cursor c = query("SELECT payload,created,updated FROM kv WHERE lookup=?", "a")) {
            assertTrue(c.moveToFirst());
            assertArrayEquals(new byte[]{2}, c.getBlob(0));
            assertEquals(100L, c.getLong(1));
            assertEquals(200L, c.getLong(2));
        }
        try (Cursor c = query(SqlQueries2.SELECT_DOM_QUERY, "b")) {
            assertTrue(c.moveToFirst());
            assertEquals("d2", c.getString(0));
        }
        // DELETE_ORDERED_QUERY is run as a select. It returns both d1 rows, a before c, even
        // though c was inserted first, and a now shows rev 2.
        try (Cursor c = query(SqlQueries2.DELETE_ORDERED_QUERY, "d1")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("a", c.getString(0));
            assertEquals(2, c.getInt(6));
            c.moveToNext();
            assertEquals("c", c.getString(0));
        }

        db.execSQL(SqlQueries2.DELETE_QUERY, new Object[]{"a"});
        try (Cursor c = query(SqlQueries2.SELECT_REV_QUERY, "a")) {
            assertEquals(0, c.getCount());
        }
        // Deleting domain d1 removes c, the last d1 row, leaving only b.
        db.execSQL(SqlQueries2.DELETE_DOM_QUERY, new Object[]{"d1"});
        try (Cursor c = db.rawQuery("SELECT lookup FROM kv", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("b", c.getString(0));
        }
    }
}
