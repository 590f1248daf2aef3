/*
 * Bundles a file lock with the channel and RandomAccessFile it came from, so one release call
 * frees all three. FileStore.tryLock creates it, and the caller owns it until release.
 */
package app.hook;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import kotlin.Unit;

/** 文件锁凭证。同时持有通道与文件句柄，关闭时一并释放。
 */
public final class FileLockHandle implements Releasable {

    public final FileChannel channel;
    public final RandomAccessFile file;
    public final FileLock lock;
    public boolean open;

    public FileLockHandle(FileChannel ch, RandomAccessFile f, FileLock l) {
        this.channel = ch;
        this.file = f;
        this.lock = l;
        this.open = true;
    }

    @Override
    public final synchronized void release() {
        // The open flag under synchronized makes release run once. A second call, even from
        // another thread, returns without releasing or closing again.
        if (!open) return;
        open = false;
        try {
            lock.release();
            Unit unit = Unit.INSTANCE;
        } catch (Throwable th) {
            Failures.create(th);
        }

        // Closing runs even when lock.release threw, because that error is only recorded through
        // Failures.create and not rethrown.
        FileStore.FileOps.closeQuietly(FileStore.ops, channel, file);
    }

}
