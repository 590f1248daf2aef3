package app.hook;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileStoreTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final FileStore store = new FileStore();

    private String file(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes());
        return f.getPath();
    }

    private String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    @Test public void readsAndSizesFilesAndMissingOnes() throws Exception {
        String a = file("a", "abc");
        assertArrayEquals("abc".getBytes(), store.readBytes(a));
        assertEquals(3L, store.sizeOf(a));
        assertNull(store.readBytes(path("none")));
        assertEquals(-1L, store.sizeOf(path("none")));
    }

    @Test public void createsOnceAndFailsInMissingDir() {
        assertTrue(store.createFile(path("n")));
        assertFalse(store.createFile(path("n")));
        assertFalse(store.createFile(path("no/dir/n")));
    }

    @Test public void mkdirsExistsDelete() {
        String dir = path("x/y");
        store.mkdirs(dir);
        assertTrue(store.exists(dir));
        assertFalse(store.delete(path("x")));
        assertTrue(store.delete(dir));
        assertFalse(store.exists(dir));
        assertFalse(store.delete(dir));
    }

    @Test public void renamesAndRefusesMissingSource() throws Exception {
        String a = file("a", "abc");
        assertTrue(store.rename(a, path("b")));
        assertFalse(store.exists(a));
        assertArrayEquals("abc".getBytes(), store.readBytes(path("b")));
        assertFalse(store.rename(a, path("c")));
        assertFalse(store.exists(path("c")));
    }

    @Test public void syncKeepsContentAndSkipsNonFiles() throws Exception {
        String a = file("a", "abc");
        store.sync(a);
        assertArrayEquals("abc".getBytes(), store.readBytes(a));
        store.sync(tmp.getRoot().getPath());
        store.sync(path("none"));
        assertFalse(store.exists(path("none")));
        store.forceSync(tmp.getRoot(), true);
        store.forceSync(new File(path("none")), true);
    }

    @Test public void moveReplacesTargetAndNamesMissingSource() throws Exception {
        String a = file("a", "new");
        String b = file("b", "old");
        FileStore.FileOps.move(FileStore.ops, new File(a), new File(b));
        assertFalse(store.exists(a));
        assertArrayEquals("new".getBytes(), store.readBytes(b));
        try {
            FileStore.FileOps.move(FileStore.ops, new File(a), new File(b));
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(a, e.getMessage());
        }
    }

    @Test public void releaseFreesLockClosesAllOnce() throws Exception {
        File f = new File(file("l", "x"));
        FileChannel ch = FileChannel.open(f.toPath(), StandardOpenOption.WRITE);
        RandomAccessFile raf = new RandomAccessFile(f, "r");
        FileLockHandle h = new FileLockHandle(ch, raf, ch.tryLock());
        h.release();
        assertFalse(h.lock.isValid());
        assertFalse(ch.isOpen());
        assertFalse(raf.getFD().valid());
        h.release();
        try (FileChannel again = FileChannel.open(f.toPath(), StandardOpenOption.WRITE)) {
            assertNotNull(again.tryLock());
        }
    }

    @Test public void releaseStillClosesFileWhenChannelWasClosed() throws Exception {
        File f = new File(file("l", "x"));
        FileChannel ch = FileChannel.open(f.toPath(), StandardOpenOption.WRITE);
        RandomAccessFile raf = new RandomAccessFile(f, "r");
        FileLockHandle h = new FileLockHandle(ch, raf, ch.tryLock());
        ch.close();
        h.release();
        assertFalse(raf.getFD().valid());
        assertFalse(h.open);
    }
}
