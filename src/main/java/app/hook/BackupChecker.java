package app.hook;

import java.io.File;
import java.io.IOException;

import top.alvanix.floatingclouds.util.strfog.StrFog;

/** The store's backup file, as a candidate to restore the settings from. */
public final class BackupChecker {
    public static final BackupChecker INSTANCE = new BackupChecker();

    private BackupChecker() {
    }

    /** The backup beside the primary file (the name ConfigStore2.recoverFromBackup reads), or null before init. */
    static File backupFile() {
        File primary = ConfigStore2.primaryFile();
        return primary != null ? new File(primary.getParentFile(), StrFog.get(1798) + ConfigStore2.BACKUP_SUFFIX) : null;
    }

    /** True when a backup that parses as a snapshot is newer than the primary file (or the primary is missing). */
    public static boolean hasNewerCandidate() throws IOException {
        File backup = backupFile();
        if (backup == null || !backup.isFile() || ConfigStore2.parseSnapshot(FileUtils.readBytes(backup)) == null) {
            return false;
        }
        File primary = ConfigStore2.primaryFile();
        return !primary.isFile() || backup.lastModified() > primary.lastModified();
    }

    /** The backup's time (epoch ms) and its age in minutes. */
    public static long[] getStatus() {
        long time = backupFile().lastModified();
        return new long[]{time, (System.currentTimeMillis() - time) / 60000L};
    }
}
