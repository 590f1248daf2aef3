package app.hook;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayloadWriterTest {
    private final byte[] hash = {9, 8, 7};
    private final MigrationRunner runner = new MigrationRunner(new MigrationRunner.Config(hash));
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    @After public void close() {
        db.close();
    }

    /** Runs statements in a transaction on an SQLite database; finish commits and gives the count. */
    private static final class DbTransaction implements Transaction {
        final SQLiteDatabase db;
        int count;

        DbTransaction(SQLiteDatabase db) {
            this.db = db;
            db.beginTransaction();
        }

        @Override public Object execute(String sql, Object[] bindArgs) {
            db.execSQL(sql, bindArgs);
            count++;
            return null;
        }

        @Override public Object finish() {
            db.setTransactionSuccessful();
            db.endTransaction();
            return count;
        }
    }

    @Test public void id0StoresIdentityHashAndReturnsFinishResult() {
        db.execSQL("CREATE TABLE meta(k TEXT PRIMARY KEY, v BLOB)");
        DbTransaction tx = new DbTransaction(db);
        assertEquals(1, new PayloadWriter(runner, 0).apply(tx));
        assertFalse(db.inTransaction());
        try (Cursor c = db.rawQuery("SELECT v FROM meta", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertArrayEquals(hash, c.getBlob(0));
        }
    }

    @Test public void otherIdCopiesBytesIntoState() {
        SessionState state = new SessionState();
        assertSame(state, new PayloadWriter(runner, 1).apply(state));
        assertArrayEquals(hash, state.key);
        assertNotSame(hash, state.key);
    }
}
