package app.hook;

import java.io.IOException;

/** Byte storage on files named by path. */
public interface Storage {
    /** Writes the content to dir/name atomically, keeping the previous version as name.bak. */
    void writeBytes(String dir, String name, byte[] content, boolean sync) throws IOException;

    /** The file's content, or null when it is missing. */
    byte[] readBytes(String path);

    /** Creates an empty file; false when it exists or cannot be made. */
    boolean createFile(String path);

    /** A lock on the whole file, or null when it is held elsewhere. */
    Releasable tryLock(String path, boolean exclusive);

    /** The file's length, or -1 when it is missing. */
    long sizeOf(String path);

    boolean delete(String path);

    boolean exists(String path);

    void mkdirs(String path);

    /** Renames a file; false when the source is missing or the rename fails. */
    boolean rename(String from, String to);

    /** Flushes a regular file's content to disk. */
    void sync(String path) throws IOException;
}
