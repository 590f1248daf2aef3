/*
 * Implements Storage over java.io and java.nio. Byte writes first go to a .tmp file that writeFile
 * truncates, restricts to owner read/write and fsyncs, and then that file is moved over the
 * target. writeBytes also moves the old target to .bak and can fsync the directory through
 * forceSync. readBytes returns null for a missing file, and tryLock returns a FileLockHandle or
 * null. createFile, sizeOf and rename turn exceptions into false or -1, while readBytes and
 * tryLock rethrow unchanged through sneakyThrow.
 */
package app.hook;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

import kotlin.Unit;

import top.alvanix.floatingclouds.util.strfog.StrFog;

/**
 * 文件操作实现：原子写入、读取、文件锁、大小查询等。
 */
public final class FileStore implements Storage {

    /**
     * A shared FileOps value passed as the first argument to its static helpers; the helpers do
     * not read it.
     */
    public static final FileOps ops = new FileOps();

    /** 文件移动与静默关闭辅助 */
    public static final class FileOps {

        /**
         * Each close has its own try, so a failing channel close still lets the file close. Errors
         * go to Failures.create and are not rethrown.
         */
        public static final void closeQuietly(FileOps fileOps, FileChannel channel, RandomAccessFile raf) {
            try {
                channel.close();
                Unit unit1 = Unit.INSTANCE;
            } catch (Throwable th) {
                Failures.create(th);
            }
            try {
                raf.close();
                Unit unit2 = Unit.INSTANCE;
            } catch (Throwable th2) {
                Failures.create(th2);
            }
        }
        /** 等同于 [Files.move]，但 [source] 不存在时抛 [FileNotFoundException]。 */
        public static final void move(FileOps fileOps, File source, File target) throws IOException {
            if (!source.exists()) throw new FileNotFoundException(source.getPath());
            Files.move(source.toPath(), target.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** 先写 .tmp，原文件存在时移为 .bak，再将 .tmp 移为目标文件；sync 为 true 时同步目录。 */
    @Override
    public final void writeBytes(String dir, String name, byte[] content, boolean sync) throws IOException {
        Checks.checkParameter(dir, StrFog.get(1384));
        Checks.checkParameter(name, "name");
        StrFog.get(1201);
        File dirFile = new File(dir);
        File targetFile = new File(dirFile, name);
        // For name "a.dat" the temporary file is "a.dat.tmp" and the backup is "a.dat.bak", all in
        // the same directory as the target.
        File tmpFile = new File(dirFile, name.concat(".tmp"));

        File bakFile = new File(dirFile, name.concat(".bak"));

        // The full content is written and synced to .tmp before the target is touched, so a failed
        // write leaves the existing target as it was.
        writeFile(tmpFile, content);

        // With REPLACE_EXISTING, any older .bak is overwritten. On the first write there is no
        // target, so this step is skipped.
        if (targetFile.exists()) FileOps.move(ops, targetFile, bakFile);
        forceSync(dirFile, sync);
        // If the process stops between the two moves, the target is absent and the previous
        // content exists only as .bak.
        FileOps.move(ops, tmpFile, targetFile);
        // When sync is true, the directory is flushed after each rename, so each rename is made
        // durable before the next step.
        forceSync(dirFile, sync);
    }

    /** 先写 .tmp 再移为目标文件，不同步目录。 */
    public final void writeAtomicNoSync(String dir, String name, byte[] content) throws IOException {
        Checks.checkParameter(dir, StrFog.get(1384));
        Checks.checkParameter(name, "name");
        StrFog.get(1201);
        File dirFile = new File(dir);
        File targetFile = new File(dirFile, name);
        File tmpFile = new File(dirFile, name.concat(".tmp"));

        writeFile(tmpFile, content);

        // No .bak is kept here: Files.move with REPLACE_EXISTING replaces the target directly.
        FileOps.move(ops, tmpFile, targetFile);
    }

    /** 读取字节数组，文件不存在时返回 null */
    @Override
    public final byte[] readBytes(String path) {
        try {
            Checks.checkParameter(path, StrFog.get(1946));
            try {
                // Only a missing file maps to null. Other I/O errors, and a failed parameter
                // check, leave through the outer catch.
                return Files.readAllBytes(new File(path).toPath());
            } catch (NoSuchFileException | FileNotFoundException e) {
                return null;
            }
        } catch (Throwable thrown) {
            // sneakyThrow throws the original throwable itself, checked ones included, so this
            // throw statement is never reached.
            throw sneakyThrow(thrown);
        }
    }

    /** 创建新文件，失败时返回 false */
    @Override
    public final boolean createFile(String path) {
        Checks.checkParameter(path, StrFog.get(1946));
        Object obj;
        try {
            // createNewFile returns false when the file already exists. An exception becomes an
            // Outcome.Failure, which also yields false, so the result does not tell the two apart.
            obj = Boolean.valueOf(new File(path).createNewFile());
        } catch (Throwable th) {
            obj = Failures.create(th);
        }

        return (Boolean) (obj instanceof Outcome.Failure ? Boolean.FALSE : obj);
    }

    /**
     * 清空并写入文件，限制为仅所有者可读写，并 sync 到磁盘。异常时抛出 IOException。
     */
    public final void writeFile(File target, byte[] data) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(target, StrFog.get(2120));
        try {
            // Truncating is needed because RandomAccessFile keeps existing bytes; without it, a
            // shorter payload would leave old bytes at the tail.
            raf.setLength(0);

            // 仅允许所有者读写
            target.setReadable(false, false);
            target.setWritable(false, false);
            target.setExecutable(false, false);
            // The earlier calls cleared read, write and execute for everyone. These two pass
            // ownerOnly true, so only the owner regains read and write. The boolean results are
            // not checked.
            target.setReadable(true, true);
            target.setWritable(true, true);
            raf.write(data);
            // Flushes the content to the device before the caller moves the file into place.
            raf.getFD().sync();
            Unit unit = Unit.INSTANCE;
        } catch (Throwable th) {
            try {
                throw th;
            } catch (Throwable th2) {
                // raf is closed through closeFinally, which is given the original error, and then
                // that same error is rethrown.
                CloseableUtils.closeFinally(raf, th);
                throw th2;

            }
        }
        // Reached only on success, since the failure path has already closed raf.
        raf.close();
    }

    /** sync 为 true 时通过只读 FileChannel 强制同步目录，失败时忽略。 */
    public final void forceSync(File dirFile, boolean sync) {
        if (!sync) return;
        String path = dirFile.getPath();
        Checks.checkExpression(path, "getPath(...)");
        FileChannel dirChannel;
        try {
            // The directory is opened with READ only. If opening fails, the error is recorded and
            // the sync is skipped without throwing.
            dirChannel = FileChannel.open(new File(path).toPath(),
                    StandardOpenOption.READ);
        } catch (Throwable th) {
            Failures.create(th);
            return;
        }
        try {
            // force(true) flushes metadata as well as content, which for a directory covers the
            // renames done before.
            dirChannel.force(true);
            Unit unit = Unit.INSTANCE;
        } catch (Throwable th) {
            Throwable failure = th;
            try {
                CloseableUtils.closeFinally(dirChannel, th);
            } catch (Throwable th2) {
                // If closing after a failed force also throws, that close error replaces the force
                // error in what is recorded.
                failure = th2;
            }
            Failures.create(failure);
            return;
        }
        try {
            dirChannel.close();
        } catch (Throwable th) {
            Failures.create(th);
        }
    }

    /** 尝试获取文件锁，返回锁凭证（null 表示未能获取锁） */
    @Override
    public final Releasable tryLock(String path, boolean exclusive) {
        try {
            Checks.checkParameter(path, StrFog.get(1946));
            File file = new File(path);
            RandomAccessFile raf = new RandomAccessFile(file, StrFog.get(2120));
            FileChannel channel = raf.getChannel();
            // shared=true→共享锁, false→独占锁
            boolean shared = !exclusive;
            FileLock lock = null;
            try {
                // 在整个文件范围尝试获取锁，非阻塞
                lock = channel.tryLock(0L, Long.MAX_VALUE, shared);
            } catch (OverlappingFileLockException e) {
                // 当前进程内已有其他锁占用同一区域
            } catch (IOException e) {
                // 无法获取锁时保持 null，继续关闭并返回
            }
            // A null lock means the lock could not be taken. The channel and file are closed here
            // because no handle will own them.
            if (lock == null) {
                Checks.checkNotNull(channel);
                FileOps.closeQuietly(ops, channel, raf);
                return null;
            }
            // From here the handle owns channel and raf, and its release closes them.
            return new FileLockHandle(channel, raf, lock);
        } catch (Throwable thrown) {
            // Other errors, such as failing to open the file, are rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /** 获取文件大小，不存在或读失败则返回 -1。 */
    @Override
    public final long sizeOf(String path) {
        Checks.checkParameter(path, StrFog.get(1946));
        Object failure;
        try {
            File file = new File(path);
            // An existing empty file gives 0 and a missing file gives -1. An exception is also
            // turned into -1 below.
            failure = file.exists() ? Long.valueOf(file.length()) : -1L;
        } catch (Throwable th) {
            failure = Failures.create(th);
        }

        Long fallback = -1L;
        return ((Number) (failure instanceof Outcome.Failure ? fallback : failure)).longValue();
    }

    /** 删除文件，返回是否成功 */
    @Override
    public final boolean delete(String path) {
        Checks.checkParameter(path, StrFog.get(1946));
        File file = new File(path);
        return file.delete();
    }

    /** 判断路径是否存在 */
    @Override
    public final boolean exists(String path) {
        Checks.checkParameter(path, StrFog.get(1946));
        File file = new File(path);
        return file.exists();
    }

    /** 创建目录（含中间层级） */
    @Override
    public final void mkdirs(String path) {
        Checks.checkParameter(path, StrFog.get(1946));
        File dir = new File(path);
        dir.mkdirs();
    }

    /** 重命名文件/目录，源不存在或异常时返回 false */
    @Override
    public final boolean rename(String from, String to) {
        Checks.checkParameter(from, StrFog.get(1121));
        Checks.checkParameter(to, StrFog.get(1201));
        Object failure;
        try {
            File sourceFile = new File(from);
            if (!sourceFile.exists()) {
                failure = Boolean.FALSE;
            } else {
                // renameTo reports most failures as false. The Outcome wrapping only covers
                // exceptions it throws.
                boolean success = sourceFile.renameTo(new File(to));
                failure = Boolean.valueOf(success);
            }
        } catch (Throwable th) {
            failure = Failures.create(th);
        }

        return (Boolean) (failure instanceof Outcome.Failure ? Boolean.FALSE : failure);
    }

    /** 若为普通文件，则将其内容同步到磁盘 */
    @Override
    public final void sync(String path) throws IOException {
        Checks.checkParameter(path, StrFog.get(1946));
        File file = new File(path);
        // For a directory or a missing path nothing happens and no error is raised.
        if (file.isFile()) {
            // Append mode keeps the file's bytes; a non-append FileOutputStream would truncate the
            // file before the sync.
            FileOutputStream stream = new FileOutputStream(file, true);
            try {
                stream.getFD().sync();
                Unit unit = Unit.INSTANCE;
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    CloseableUtils.closeFinally(stream, th);
                    throw th2;
                }
            }
            stream.close();
        }
    }

    /**
     * Throws its argument as the inferred type T, so checked exceptions pass through methods
     * without throws clauses. It never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
