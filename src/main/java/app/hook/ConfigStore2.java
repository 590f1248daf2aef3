/*
 * Stores typed records, each a type byte with a byte payload, in one binary file under the app's
 * data directory. The last loaded or written records are kept in the volatile snapshot field, and
 * JSON values are read from them. Writes run inside transaction or edit, which execute a task
 * under an exclusive lock file through withFileLock. putMap and writeAtomically write a temp file,
 * fsync it, parse it back to verify it, rename it over the target and fsync the directory. Reads
 * try the primary file, then a fallback file, then the .bak backup, and pass recoverable types
 * through KeyCache. loadWithRecovery rebuilds the list from those sources or from legacy
 * preferences, and init must run first because the path helpers return null while baseDir is
 * unset.
 */
package app.hook;

import android.content.Context;
import android.system.Os;
import android.system.OsConstants;
import android.util.Pair;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Unit;
import kotlin.text.Charsets;

import org.json.JSONException;
import org.json.JSONObject;

import top.alvanix.floatingclouds.nativeapi.FcNative;
import top.alvanix.floatingclouds.util.strfog.StrFog;

public final class ConfigStore2 {
    /**
     * Set once by init. While it is null, primaryFile, snapshotFile and withFileLock all return
     * null, so reads find nothing and lock-guarded work is skipped.
     */
    public static File baseDir;
    /**
     * Records from the last successful loadSnapshot or putMap. Each of them assigns a whole new
     * Snapshot, and both clear parsedCache and KeyCache.cache at the same moment.
     */
    public static volatile Snapshot snapshot;
    /**
     * True when the snapshot came from the fallback or backup file rather than the primary.
     * refreshMeta does nothing while it is set, and a successful putMap clears it.
     */
    public static volatile boolean fromFallback;
    /**
     * Top-level key count of the meta record (type 10) after the last moveToMeta. It exists only
     * to detect the step from 8 or fewer keys to more than 8.
     */
    public static volatile int lastSize;
    public static final Object NONE = null;
    public static final ConfigStore2 INSTANCE = new ConfigStore2();
    /**
     * Types copied out by copySelected. Records of any other type are left out of its map.
     */
    public static final Set<Byte> selectedTypes = Arrays2.setOf(new Byte[]{(byte) 1, (byte) 4, (byte) 5, (byte) 6});
    /**
     * Gives each temp file in this process a distinct number. Combined with the pid, two writers
     * in different processes or threads do not pick the same name.
     */
    public static final AtomicLong tempCounter = new AtomicLong(0L);
    /**
     * Guard for refreshMeta. A call that finds it already set returns at once, so concurrent or
     * nested refreshes do not run twice.
     */
    public static final AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Flipped once by reportOversize, so its log line appears at most once per process.
     */
    public static final AtomicBoolean reportedOnce = new AtomicBoolean(false);
    // Keyed by the identity of the payload array.
    public static final ConcurrentHashMap<byte[], JSONObject> parsedCache = new ConcurrentHashMap<>();
    /**
     * Appended to the primary file name to form the backup file's name in the same directory.
     */
    public static final String BACKUP_SUFFIX = new String(new char[]{'.', 'b', 'a', 'k'});
    public static final String POINT;
    public static final byte[] EMPTY;

    static {
        char[] chars = {'.'};
        POINT = new String(chars);
        EMPTY = new byte[0];
        new HashMap<>();
    }

    /**
     * Returns false without touching disk when the gate reports true or there is no legacy host.
     * Otherwise it runs LegacyImportTask under the lock file. A null result counts as false; that
     * covers the lock not being obtained within 200 ms and the task failing.
     */
    public static boolean importLegacy() {
        BoolSource gate = Gate.source;
        if ((gate != null ? ((Boolean) gate.get()).booleanValue() : false) || LegacyHook.host == null) {
            return false;
        }
        IntBox code = new IntBox();
        BoolBox imported = new BoolBox();
        ObjBox licenseBytes = new ObjBox<>();
        // The task reports back through the three boxes. code holds a failure code, imported tells
        // whether legacy data went in, and licenseBytes holds the payload to audit.
        Boolean result = (Boolean) withFileLock(new LegacyImportTask(code, imported, licenseBytes, 9));
        boolean booleanValue;
        if (result != null) {
            booleanValue = result;
        } else {
            booleanValue = false;
        }
        // Audit runs only after the lock is released, and only when the task succeeded, imported
        // data and set code 13. Since 13 is nonzero, the same case is also passed to logFailure
        // below.
        if (booleanValue && imported.value && code.value == 13) {
            audit((byte[]) licenseBytes.value);
        }
        int failure = code.value;
        if (failure != 0) {
            EventLogger.INSTANCE.logFailure(failure, 0, -1, callerHash());
        }
        return booleanValue;
    }

    /**
     * Record types that KeyCache does not treat as recoverable pass through unchanged, and so does
     * a record that unwrap returns null for. Otherwise the caller gets a new Record holding the
     * unwrapped payload, with the original type byte.
     */
    public static Record upgradeRecord(byte type, Record record) {
        if (KeyCache.isRecoverableType(type)) {
            // An invalid type 1 payload is logged as event 20 (subcode 1, with its length) and
            // reported as absent. The stored record is left as it is.
            if (type == 1 && KeyCache.isInvalidPayload(record.payload)) {
                EventLogger.INSTANCE.logEvent(20, 1, type & 0xff, record.payload.length, 0L, 0, null);
                return null;
            }
            KeyCache.KeyResult result = KeyCache.unwrap(record);
            if (result != null) {
                // A nonzero status means the stored form should change, so RewriteTask rewrites it
                // in a non-forced transaction. Recovery is logged only if that transaction
                // succeeds, as kind 0 for status 2 and kind 1 otherwise. The unwrapped payload is
                // returned either way.
                if (result.status != 0 && transaction(false, new RewriteTask(type, result))) {
                    EventLogger.INSTANCE.logRecovery(result.status == 2 ? 0 : 1, type & 0xff, result.payload.length, KeyCache.keyMode);
                }
                byte recordType = record.type;
                byte[] payload = result.payload;
                return new Record(payload, recordType);
            }
        }
        return record;
    }

    /**
     * Returns a map from type to a copy of the payload. Edits to the map's arrays therefore do not
     * reach the records. When the list holds two records of one type, the later one wins.
     */
    public static HashMap copySelected(List list) {
        Set<Byte> types;
        HashMap map = new HashMap<>((types = ConfigStore2.selectedTypes).size());
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Record record = (Record) iterator.next();
            if (types.contains(record.type)) {
                Byte type = record.type;
                byte[] payload = record.payload;
                byte[] copy = Arrays.copyOf(payload, payload.length);
                map.put(type, copy);
            }
        }
        return map;
    }

    /**
     * Size is a 12-byte header (8 magic bytes plus a 4-byte version) plus 5 bytes per record (type
     * byte and int length) plus the payloads. For example, payloads of 3 and 10 bytes give 12 + 8
     * + 15 = 35 bytes.
     */
    public static byte[] serialize(List list) {
        Iterator iterator = list.iterator();
        int size = 0;
        while (iterator.hasNext()) {
            size += ((Record) iterator.next()).payload.length + 5;
        }
        ByteBuffer buffer = ByteBuffer.allocate(12 + size).order(ByteOrder.LITTLE_ENDIAN);
        // parseSnapshot reads exactly 8 magic bytes, and the header size above counts 8. The
        // StrFog string must therefore encode to 8 ASCII bytes for the output to parse back.
        byte[] magic = StrFog.get(471).getBytes(Charsets.US_ASCII);
        buffer.put(magic);
        buffer.putInt(1);
        // Records are written in list order and duplicates are all written. On reading,
        // parseSnapshot keeps only the last payload for each type.
        for (Record record : (List<Record>) list) {
            buffer.put(record.type);
            byte[] payload = record.payload;
            buffer.putInt(payload.length);
            buffer.put(payload);
        }
        return buffer.array();
    }

    /**
     * Removes every stored record of the given type through TypeTask in a non-forced transaction
     * and returns whether the commit succeeded.
     */
    public static boolean remove(byte type) {
        EventLogger logger = EventLogger.INSTANCE;
        int caller = callerHash();
        long typeId = type & 0xff;
        // The attempt is logged as event 3 with status -1 and flushed before the transaction. That
        // entry is out before any file is touched.
        logger.logEvent(3, typeId, -1, 0L, 0L, caller, null);
        EventLogger.flush(logger);
        boolean removed = transaction(false, new TypeTask(type, 2));
        // On failure a second event 3 with status 0 is logged. failureCount is incremented only
        // when logEvent returns true for it.
        if (!removed && logger.logEvent(3, typeId, 0, 0L, 0L, callerHash(), null)) {
            EventLogger.failureCount.incrementAndGet();
        }
        return removed;
    }

    /**
     * Reads from the type 5 section. KeyAliases resolves the requested key against the object's
     * actual keys. If the section is missing, or no key matches, the fallback is returned.
     * optBoolean also uses the fallback when the value is not a boolean.
     */
    public static boolean getBoolean(String key, boolean fallback) {
        JSONObject object = getJson((byte) 5);
        if (object != null) {
            String found = KeyAliases.INSTANCE.findKey(object, key);
            if (found != null) {
                return object.optBoolean(found, fallback);
            }
        }
        return fallback;
    }

    /**
     * Same lookup as getBoolean for any type. optInt uses org.json's coercion, so a number stored
     * as a string or double can still be read as an int. Anything it cannot convert yields the
     * fallback.
     */
    public static int getInt(byte type, String key, int fallback) {
        JSONObject object = getJson(type);
        if (object != null) {
            String found = KeyAliases.INSTANCE.findKey(object, key);
            if (found != null) {
                return object.optInt(found, fallback);
            }
        }
        return fallback;
    }

    /**
     * Same lookup as getInt, through optLong, so values beyond the int range keep their full
     * width.
     */
    public static long getLong(byte type, String key, long fallback) {
        JSONObject object = getJson(type);
        if (object != null) {
            String found = KeyAliases.INSTANCE.findKey(object, key);
            if (found != null) {
                return object.optLong(found, fallback);
            }
        }
        return fallback;
    }

    /**
     * Returns null when the section, the key or the value is absent. Non-string values come back
     * in the text form org.json gives them.
     */
    public static String getString(byte type, String key) {
        JSONObject object = getJson(type);
        if (object != null) {
            String found = KeyAliases.INSTANCE.findKey(object, key);
            if (found != null) {
                return object.optString(found, null);
            }
        }
        return null;
    }

    /**
     * Only a null from getString selects the fallback. An empty string is returned as it is.
     */
    public static String getStringOrDefault(byte type, String key, String fallback) {
        String value = getString(type, key);
        if (value == null) {
            return fallback;
        }
        return value;
    }

    /**
     * getRecord refreshes meta and may load from disk before this runs. Parsed objects are cached
     * by the identity of the payload array. A record rebuilt with a new array is parsed again,
     * while the same array reuses the cached object, which is shared with every caller.
     */
    public static JSONObject getJson(byte type) {
        Record record = getRecord(type);
        Object state = Support.MISSING;
        if (record != null) {
            ConcurrentHashMap cache = ConfigStore2.parsedCache;
            byte[] payload = record.payload;
            JSONObject cached = (JSONObject) cache.get(payload);
            if (cached != null) {
                state = new ParsedJson(cached);
            } else {
                try {
                    JSONObject parsed = new JSONObject(new String(payload, Charsets.UTF_8));
                    cache.put(payload, parsed);
                    state = new ParsedJson(parsed);
                } catch (Throwable t) {
                    // For type 1, a parse failure is logged as event 20 subcode 2 unless KeyCache
                    // reports the payload has no key, in which case it is marked invalid silently.
                    // Both branches end with a null return.
                    if (type == 1) {
                        if (!KeyCache.hasNoKey(payload)) {
                            EventLogger.INSTANCE.logEvent(20, 2, type & 0xff, payload.length, 0L, 0, null);
                        } else {
                            state = Support.INVALID;
                        }
                    } else {
                        state = Support.INVALID;
                    }
                }
            }
        }
        // Only a ParsedJson state yields an object. MISSING (no record) and INVALID (unparseable)
        // both give null.
        boolean isParsed = state instanceof ParsedJson;
        JSONObject object = null;
        ParsedJson json;
        if (isParsed) {
            json = (ParsedJson) state;
        } else {
            json = null;
        }
        return json != null ? json.value : object;
    }

    /**
     * The same MapEdit serves as both the meta action and the record action of edit. refreshMeta
     * runs first so any meta cleanup is committed before this edit starts.
     */
    public static boolean putAll(byte type, Map map) {
        StrFog.get(1424);
        MapEdit change = new MapEdit(map, 1);
        refreshMeta();
        return edit(type, change, change);
    }

    /**
     * Runs JsonListMigrator for one type in a non-forced transaction and returns whether it
     * committed. The migrator reports through the boxes, and the logging below happens after the
     * lock is released. blocked logs failure 4, resized logs event 2 with the old and new size,
     * and invalid logs event 20 subcode 3.
     */
    public static boolean edit(byte type, Transformer metaAction, Transformer recordAction) {
        BoolBox blocked = new BoolBox();
        BoolBox resized = new BoolBox();
        BoolBox invalid = new BoolBox();
        IntBox before = new IntBox();
        IntBox after = new IntBox();
        boolean done = transaction(false, new JsonListMigrator(type, blocked, invalid, before, metaAction, resized, recordAction, after));
        int typeId = type & 0xff;
        if (blocked.value) {
            EventLogger.INSTANCE.logFailure(4, typeId, -1, callerHash());
        }
        if (resized.value) {
            EventLogger logger = EventLogger.INSTANCE;
            int oldSize = before.value;
            int newSize = after.value;
            logger.logEvent(2, typeId, oldSize, newSize, 0L, 0, null);
        }
        if (invalid.value) {
            EventLogger.INSTANCE.logEvent(20, 3, typeId, before.value, 0L, 0, null);
        }
        return done;
    }

    /**
     * Writes into the type 5 section, the same one getBoolean reads.
     */
    public static boolean putBoolean(String key, boolean value) {
        PutBooleanEdit change = new PutBooleanEdit(key, value);
        refreshMeta();
        return edit((byte) 5, change, change);
    }

    /**
     * Note the argument order: value first, then key. The result of edit is discarded, so callers
     * get no signal on failure.
     */
    public static void putLong(long value, String key) {
        StrFog.get(194);
        PutLongEdit change = new PutLongEdit(key, value, 0);
        refreshMeta();
        edit((byte) 5, change, change);
    }

    /**
     * PutStringEdit serves as both the meta and the record action, as in putAll.
     */
    public static boolean putString(byte type, String key, String value) {
        PutStringEdit change = new PutStringEdit(0, key, value);
        refreshMeta();
        return edit(type, change, change);
    }

    /**
     * Unlike the put methods, removal passes two different KeyEdit modes: 8 for the meta action
     * and 9 for the record action.
     */
    public static boolean removeKey(byte type, String key) {
        refreshMeta();
        return edit(type, new KeyEdit(8, key), new KeyEdit(9, key));
    }

    /**
     * Opens the directory read-only and fsyncs it, so a rename done just before is recorded in the
     * directory. A null argument does nothing. Open and fsync failures are swallowed, and only a
     * failure to close reaches Failures.create.
     */
    public static void syncDir(File file) {
        if (file != null) {
            FileDescriptor descriptor = null;
            Throwable failure;
            failed: {
                try {
                    descriptor = Os.open(file.getAbsolutePath(), OsConstants.O_RDONLY, 0);
                    Os.fsync(descriptor);
                } catch (Throwable t) {
                    if (descriptor != null) {
                        try {
                            Os.close(descriptor);
                            Unit done = Unit.INSTANCE;
                            return;
                        } catch (Throwable closeError) {
                            failure = closeError;
                            break failed;
                        }
                    }
                    return;
                }
                if (descriptor == null) {
                    return;
                }
                try {
                    Os.close(descriptor);
                    Unit done = Unit.INSTANCE;
                    return;
                } catch (Throwable closeError) {
                    failure = closeError;
                }
            }
            Failures.create(failure);
        }
    }

    /**
     * The temp file is placed next to the target, so renameTo stays within one directory. Its base
     * name is always the primary file's name, even when the target is the backup. For example, pid
     * 1234 on the third call with suffix tmp gives the primary name followed by .1234.3.tmp.
     */
    public static File tempFileFor(File file, String suffix) {
        String dot;
        return new File(file.getParentFile(),
                StrFog.get(1798) + (dot = ConfigStore2.POINT) + android.os.Process.myPid() + dot + tempCounter.incrementAndGet() + dot + suffix);
    }

    /**
     * Decides whether the record of this type in the map must be recorded in the meta record (type
     * 10), and merges the action into that type's section if so. It returns false with the map
     * unchanged when the payload has a key, is not invalid, and (for types 2, 3, 5, 6 and 10) its
     * normalized payload parses as JSON.
     */
    public static boolean moveToMeta(LinkedHashMap map, byte type, Transformer action) throws JSONException {
        Record record = (Record) map.get(type);
        int noKey;
        if (record != null) {
            byte[] payload = record.payload;
            if (KeyCache.hasNoKey(payload)) {
                noKey = 1;
            } else {
                noKey = 0;
            }
        } else {
            noKey = 0;
        }
        int invalid;
        // Type 4 is never checked for an invalid payload, so for it only the no-key check can lead
        // to a merge.
        if (record != null && type != 4) {
            byte[] payload = record.payload;
            if (KeyCache.isInvalidPayload(payload)) {
                invalid = 1;
            } else {
                invalid = 0;
            }
        } else {
            invalid = 0;
        }
        check: {
            if (noKey == 0) {
                // For these types a payload that does not parse as JSON after key normalization
                // jumps straight to the merge, whatever the invalid flag says.
                if ((type == 2 || type == 3 || type == 5 || type == 6 || type == 10) && record != null) {
                    Object outcome;
                    try {
                        byte[] payload = KeyCache.normalizeKey(record).payload;
                        Charset charset = Charsets.UTF_8;
                        String text = new String(payload, charset);
                        outcome = new JSONObject(text);
                    } catch (Throwable t) {
                        outcome = Failures.create(t);
                    }
                    if (outcome instanceof Outcome.Failure) {
                        break check;
                    }
                }
                if (invalid == 0) {
                    return false;
                }
            }
        }
        // The meta object is parsed from the map's type 10 record, or started empty when that
        // record is absent or not JSON. A corrupt meta record is therefore replaced whole.
        JSONObject meta = parseOrEmpty((Record) map.get((byte) 10));
        mergeSection(meta, type, action);
        Byte metaType = (byte) 10;
        String text = meta.toString();
        byte[] bytes = text.getBytes(Charsets.UTF_8);
        map.put(metaType, new Record(bytes, (byte) 10));
        // length counts the top-level sections, one per type key. Event 22 is logged only on the
        // step from 8 or fewer to more than 8. lastSize is shared across the process, so later
        // merges that stay above 8 log nothing.
        int length = meta.length();
        int previous = ConfigStore2.lastSize;
        ConfigStore2.lastSize = length;
        if (previous <= 8 && length > 8) {
            EventLogger.INSTANCE.logEvent(22, length, 8, 1, 0L, 0, null);
        }
        // Called on every merge. reportOversize itself ensures only the first call logs.
        reportOversize();
        return true;
    }

    /**
     * Copies the .bak file over the given file through writeAtomically when the backup exists and
     * parses as a snapshot. It returns false when there is no parent directory, no backup, or the
     * backup cannot be read or parsed. With dropLicense set, the bytes are rebuilt without type 1
     * records first.
     */
    public static boolean recoverFromBackup(File file, boolean dropLicense) {
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            File backup = new File(parentFile, StrFog.get(1798) + BACKUP_SUFFIX);
            if (backup.isFile()) {
                Object outcome;
                try {
                    outcome = FileUtils.readBytes(backup);
                } catch (Throwable t) {
                    outcome = Failures.create(t);
                }
                boolean failed = outcome instanceof Outcome.Failure;
                Object none = null;
                byte[] bytes = (byte[]) (failed ? null : outcome);
                if (bytes != null) {
                    Object parsed;
                    try {
                        parsed = parseSnapshot(bytes);
                    } catch (Throwable t) {
                        parsed = Failures.create(t);
                    }
                    if ((parsed instanceof Outcome.Failure ? null : parsed) != null) {
                        if (dropLicense) {
                            Object reparsed;
                            try {
                                reparsed = parseSnapshot(bytes);
                            } catch (Throwable t) {
                                reparsed = Failures.create(t);
                            }
                            Snapshot backupSnapshot = (Snapshot) (!(reparsed instanceof Outcome.Failure) ? reparsed : none);
                            if (backupSnapshot != null) {
                                Iterable values = backupSnapshot.records.values();
                                ArrayList list = new ArrayList<>();
                                for (Object value : values) {
                                    if (((Record) value).type != 1) {
                                        list.add(value);
                                    }
                                }
                                // Rebuilding from the parsed map keeps only the last payload of
                                // each type, in the map's insertion order, so the result can be
                                // shorter than the backup.
                                bytes = serialize(list);
                            }
                        }
                        return writeAtomically(file, bytes);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads and parses the file. On success it clears both caches, because the payload arrays are
     * new and cached JSON would belong to the old ones. It installs the unwrapped records from
     * splitSnapshot as the snapshot and records whether this was a fallback source. Any throwable,
     * including a missing-permission read, gives null.
     */
    public static Snapshot loadSnapshot(File file, boolean refresh, boolean fallback) {
        try {
            if (file.exists()) {
                String label = StrFog.get(1830);
                long nanoTime = System.nanoTime();
                LoadStats stats;
                Snapshot result;
                try {
                    byte[] bytes = FileUtils.readBytes(file);
                    Snapshot parsed = parseSnapshot(bytes);
                    if (parsed != null) {
                        ConfigStore2.parsedCache.clear();
                        KeyCache.cache.clear();
                        Pair split = splitSnapshot(parsed);
                        Snapshot cleaned = (Snapshot) split.first;
                        stats = (LoadStats) split.second;
                        snapshot = cleaned;
                        ConfigStore2.fromFallback = fallback;
                        // refreshMeta returns immediately while fromFallback is true, so this only
                        // has effect for a primary load.
                        if (refresh) {
                            refreshMeta();
                        }
                        result = snapshot;
                    } else {
                        stats = null;
                        result = null;
                    }
                } finally {
                    // Timing is recorded in finally, so it covers reads that throw as well as ones
                    // that parse to null.
                    FsAuditTimer.record(nanoTime, label);
                }
                // When some recoverable records were converted or rewritten, recovery is logged
                // with kind 1 if any were converted, else 0, and count is their sum. For example,
                // total 3, converted 0, rewritten 2 logs kind 0, count 2. When recoverable records
                // exist but none changed, the recovery state is set to true instead.
                if (stats != null) {
                    int total = stats.total;
                    if (total > 0) {
                        int converted = stats.converted;
                        if (converted > 0 || stats.rewritten > 0) {
                            EventLogger logger = EventLogger.INSTANCE;
                            int kind = converted > 0 ? 1 : 0;
                            int count = converted + stats.rewritten;
                            logger.logRecovery(kind, 0, count, KeyCache.keyMode);
                            KeyCache.setRecoveryState(false);
                            return result;
                        }
                    }
                    if (total > 0) {
                        KeyCache.setRecoveryState(true);
                    }
                }
                return result;
            }
        } catch (Throwable t) {
            // An unreadable file counts as missing.
        }
        return null;
    }

    // Runs the task while holding an exclusive lock file, retrying for up to 200 ms.
    public static Object withFileLock(ResultCallable task) {
        try {
            File dir = baseDir;
            Object result = null;
            File file;
            if (dir != null) {
                // The lock file lives in baseDir. Without baseDir there is nothing to lock, and
                // the method returns null without running the task.
                file = new File(dir, StrFog.get(1799));
            } else {
                file = null;
            }
            if (file != null) {
                // Each pass opens the file, tries the lock, and on failure closes it and sleeps 5
                // ms, so roughly 40 passes fit before the deadline.
                long deadline = System.currentTimeMillis() + 200L;
                String mode = StrFog.get(2120);
                while (true) {
                    Object opened;
                    try {
                        opened = new RandomAccessFile(file, mode);
                    } catch (Throwable t) {
                        opened = Failures.create(t);
                    }
                    if (opened instanceof Outcome.Failure) {
                        opened = null;
                    }
                    RandomAccessFile lockFile = (RandomAccessFile) opened;
                    if (lockFile != null) {
                        Object locked;
                        try {
                            // tryLock returns null while another process holds the lock. Per
                            // java.nio, it throws OverlappingFileLockException when this process
                            // already holds it. A nested call from inside a locked task therefore
                            // fails here on every pass and ends with null after 200 ms.
                            locked = lockFile.getChannel().tryLock();
                        } catch (Throwable t) {
                            locked = Failures.create(t);
                        }
                        if (locked instanceof Outcome.Failure) {
                            locked = null;
                        }
                        FileLock lock = (FileLock) locked;
                        if (lock != null) {
                            Throwable failure;
                            run: {
                                Object value;
                                try {
                                    // An exception from the task becomes a Failure value and
                                    // results in a null return. The lock is still released and the
                                    // file closed.
                                    value = task.call();
                                } catch (Throwable t) {
                                    try {
                                        value = Failures.create(t);
                                    } catch (Throwable inner) {
                                        failure = inner;
                                        break run;
                                    }
                                }
                                boolean isFailure;
                                try {
                                    isFailure = value instanceof Outcome.Failure;
                                } catch (Throwable t) {
                                    failure = t;
                                    break run;
                                }
                                if (!isFailure) {
                                    result = value;
                                }
                                try {
                                    // The lock is released before the file is closed. Errors from
                                    // either step are recorded through Failures and do not replace
                                    // the task's result.
                                    lock.release();
                                    Unit done = Unit.INSTANCE;
                                } catch (Throwable t) {
                                    Failures.create(t);
                                }
                                try {
                                    lockFile.close();
                                    Unit done = Unit.INSTANCE;
                                } catch (Throwable t) {
                                    Failures.create(t);
                                }
                                return result;
                            }
                            try {
                                lock.release();
                                Unit done = Unit.INSTANCE;
                            } catch (Throwable t) {
                                Failures.create(t);
                            }
                            try {
                                lockFile.close();
                                Unit done = Unit.INSTANCE;
                            } catch (Throwable t) {
                                Failures.create(t);
                            }
                            // Reached only when building or checking the Failure wrapper itself
                            // throws. The error is rethrown after the same cleanup.
                            throw failure;
                        }
                        try {
                            lockFile.close();
                            Unit done = Unit.INSTANCE;
                        } catch (Throwable t) {
                            Failures.create(t);
                        }
                    }
                    // The deadline is checked only after a failed pass, so a pass that starts just
                    // before it still gets its full attempt.
                    if (System.currentTimeMillis() >= deadline) {
                        return null;
                    }
                    try {
                        Thread.sleep(5L);
                    } catch (InterruptedException interrupted) {
                        // An interrupt during the wait ends the retry loop with a null result.
                        return null;
                    }
                }
            }
            return null;
        } catch (Throwable undeclared) {
            // Lets checked exceptions from the body escape without being declared.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Writes the records to a temp file and parses the file back. It checks that the set of types
     * matches and that each list record's payload equals the stored one, then renames the temp
     * over the target. On success the in-memory state is replaced and the fallback file is
     * deleted. Verification failure deletes the temp, logs failure 9 and returns false.
     */
    public static boolean putMap(File file, List list, boolean backup) {
        File temp = tempFileFor(file, "tmp");
        try {
            // A write error deletes the temp and propagates to the caller.
            writeFileSync(temp, serialize(list));
        } catch (Throwable error) {
            try {
                temp.delete();
            } catch (Throwable t) {
                Failures.create(t);
            }
            throw error;
        }
        Object outcome;
        try {
            outcome = parseSnapshot(FileUtils.readBytes(temp));
        } catch (Throwable t) {
            outcome = Failures.create(t);
        }
        boolean failed = outcome instanceof Outcome.Failure;
        File stale = null;
        Snapshot written = (Snapshot) (failed ? null : outcome);
        verify: {
            if (written != null) {
                LinkedHashMap records = written.records;
                Set keys = records.keySet();
                ArrayList types = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(list, 10));
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    types.add(Byte.valueOf(((Record) iterator.next()).type));
                }
                // Types are compared as sets. Each list record is then compared with the last
                // stored payload of its type, so a list with two different payloads for one type
                // fails verification.
                if (Checks.areEqual(keys, ListUtil.toSet(types))) {
                    if (!list.isEmpty()) {
                        for (Record record : (List<Record>) list) {
                            Record stored = (Record) records.get(record.type);
                            if (stored != null) {
                                byte[] payload = stored.payload;
                                if (payload != null && Arrays.equals(payload, record.payload)) {
                                    continue;
                                }
                            }
                            break verify;
                        }
                    }
                    if (backup) {
                        // Runs before the rename, so the backup receives the file contents being
                        // replaced, not the new ones. Its status code is ignored.
                        restoreFromBackup(file, list);
                    }
                    boolean renameTo = temp.renameTo(file);
                    if (!renameTo) {
                        try {
                            temp.delete();
                        } catch (Throwable t) {
                            Failures.create(t);
                        }
                    }
                    if (renameTo) {
                        int capacity = MapUtil.capacity(CollectionUtils.collectionSizeOrDefault(list, 10));
                        int size = capacity < 16 ? 16 : capacity;
                        LinkedHashMap map = new LinkedHashMap<>(size);
                        Iterator listIterator = list.iterator();
                        while (listIterator.hasNext()) {
                            Object item = listIterator.next();
                            // Later entries of one type overwrite earlier ones, matching what
                            // parsing the written file yields.
                            map.put(((Record) item).type, item);
                        }
                        snapshot = new Snapshot(map);
                        fromFallback = false;
                        // Payload arrays in the new snapshot differ from the cached ones, so both
                        // identity-keyed caches are emptied.
                        ConfigStore2.parsedCache.clear();
                        KeyCache.cache.clear();
                        syncDir(file.getParentFile());
                        try {
                            // With a fresh primary on disk, the fallback file is removed so
                            // snapshotFile, readRecord and loadAny prefer the primary.
                            File fallback = new File(file.getParentFile(), StrFog.get(4474));
                            if (fallback.exists()) {
                                stale = fallback;
                            }
                            if (stale != null) {
                                stale.delete();
                            }
                        } catch (Throwable t) {
                            Failures.create(t);
                        }
                    }
                    if (renameTo) {
                        file.length();
                    }
                    return renameTo;
                }
            }
        }
        try {
            temp.delete();
        } catch (Throwable t) {
            Failures.create(t);
        }
        EventLogger.INSTANCE.logFailure(9, 0, -1, callerHash());
        return false;
    }

    /**
     * Returns the primary path whether or not the file exists, or null before init.
     */
    public static File primaryFile() {
        File dir = baseDir;
        if (dir != null) {
            return new File(dir, StrFog.get(1798));
        }
        return null;
    }

    /**
     * Uses the same temp, verify and rename steps as putMap but only checks that the bytes parse.
     * It does not touch the snapshot or the caches. A parse or rename failure deletes the temp and
     * returns false, while a write error deletes it and propagates.
     */
    public static boolean writeAtomically(File file, byte[] bytes) {
        File temp = tempFileFor(file, "rtm");
        try {
            writeFileSync(temp, bytes);
        } catch (Throwable error) {
            try {
                temp.delete();
            } catch (Throwable t) {
                Failures.create(t);
            }
            throw error;
        }
        Object outcome;
        try {
            outcome = parseSnapshot(FileUtils.readBytes(temp));
        } catch (Throwable t) {
            outcome = Failures.create(t);
        }
        if ((outcome instanceof Outcome.Failure ? null : outcome) == null) {
            try {
                temp.delete();
            } catch (Throwable t) {
                Failures.create(t);
            }
            return false;
        }
        Object renamed;
        try {
            renamed = temp.renameTo(file);
        } catch (Throwable t) {
            renamed = Failures.create(t);
        }
        Boolean no = Boolean.FALSE;
        boolean booleanValue = (Boolean) (renamed instanceof Outcome.Failure ? no : renamed);
        if (!booleanValue) {
            try {
                temp.delete();
            } catch (Throwable t) {
                Failures.create(t);
            }
        }
        if (booleanValue) {
            syncDir(file.getParentFile());
        }
        return booleanValue;
    }

    /**
     * Copies the current file's bytes into the .bak file, through a temp and a rename, when the
     * list holds at least one persisted type and the file exists and parses. It returns 0 on
     * success, 1 when the rename fails (logging failure 12), and 2 when skipped. An empty list
     * also returns 2.
     */
    public static int restoreFromBackup(File file, List list) {
        if (list == null || !list.isEmpty()) {
            Iterator iterator = list.iterator();
            byte type;
            // Stops at the first record of a persisted type. If the list has none, the backup is
            // left untouched.
            do {
                if (!iterator.hasNext()) {
                    return 2;
                }
                type = ((Record) iterator.next()).type;
            } while (!isPersistedType(type));
            if (!file.isFile()) {
                return 2;
            }
            Object outcome;
            try {
                outcome = FileUtils.readBytes(file);
            } catch (Throwable t) {
                outcome = Failures.create(t);
            }
            boolean failed = outcome instanceof Outcome.Failure;
            Object none = null;
            byte[] bytes = (byte[]) (failed ? null : outcome);
            if (bytes == null) {
                return 2;
            }
            Object parsed;
            try {
                parsed = parseSnapshot(bytes);
            } catch (Throwable t) {
                parsed = Failures.create(t);
            }
            // An unparseable current file is not copied, so a corrupt primary never replaces a
            // good backup.
            if ((!(parsed instanceof Outcome.Failure) ? parsed : none) == null) {
                return 2;
            }
            File backup = new File(file.getParentFile(), StrFog.get(1798) + BACKUP_SUFFIX);
            File temp = tempFileFor(backup, "btm");
            try {
                writeFileSync(temp, bytes);
                Object renamed;
                try {
                    renamed = temp.renameTo(backup);
                } catch (Throwable t) {
                    renamed = Failures.create(t);
                }
                Boolean no = Boolean.FALSE;
                if ((Boolean) (renamed instanceof Outcome.Failure ? no : renamed)) {
                    syncDir(file.getParentFile());
                    return 0;
                }
                try {
                    temp.delete();
                } catch (Throwable t) {
                    Failures.create(t);
                }
                EventLogger.INSTANCE.logFailure(12, 0, -1, callerHash());
                return 1;
            } catch (Throwable error) {
                try {
                    temp.delete();
                } catch (Throwable t) {
                    Failures.create(t);
                }
                EventLogger.INSTANCE.logFailure(12, 0, -1, callerHash());
                throw error;
            }
        }
        return 2;
    }

    /**
     * Writes, flushes and fsyncs, then closes. A failure in fsync alone is ignored. A write or
     * flush failure closes the stream with the error attached and rethrows it.
     */
    public static void writeFileSync(File file, byte[] bytes) {
        try {
            FileOutputStream stream = new FileOutputStream(file);
            try {
                stream.write(bytes);
                stream.flush();
                try {
                    stream.getFD().sync();
                    Unit done = Unit.INSTANCE;
                } catch (Throwable t) {
                    Failures.create(t);
                }
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    CloseableUtils.closeFinally(stream, error);
                }
            }
            stream.close();
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Types 1, 2, 3 and 5. Only these decide whether restoreFromBackup copies the file, and only
     * they are compared when loadWithRecovery decides whether anything changed.
     */
    public static boolean isPersistedType(byte type) {
        return type == 1 || type == 2 || type == 3 || type == 5;
    }

    /**
     * Returns 0 when there is no primary path or the backup is missing or unparseable. It returns
     * 1 when the backup has no type 2 record or KeyCache deems its type 2 payload recoverable, and
     * 2 otherwise.
     */
    public static int probeState() {
        File file = primaryFile();
        if (file != null) {
            File backup = new File(file.getParentFile(), StrFog.get(1798) + BACKUP_SUFFIX);
            if (backup.isFile()) {
                Object outcome;
                try {
                    outcome = parseSnapshot(FileUtils.readBytes(backup));
                } catch (Throwable t) {
                    outcome = Failures.create(t);
                }
                Snapshot backupSnapshot = (Snapshot) (outcome instanceof Outcome.Failure ? null : outcome);
                if (backupSnapshot != null) {
                    int state = 2;
                    Record record = backupSnapshot.get((byte) 2);
                    if (record == null) {
                        return 1;
                    }
                    return KeyCache.isRecoverablePayload(record.payload) ? 1 : state;
                }
            }
        }
        return 0;
    }

    // Hash of the first stack frame outside this class.
    public static int callerHash() {
        String name = ConfigStore2.class.getName();
        // Nested classes have names with a $ suffix, so their frames count as outside this class.
        // The hash is of a string of the form class#method, and 0 when every frame belongs to this
        // class.
        ArrayIterator frames = Support.iterate(new Throwable("").getStackTrace());
        String caller;
        while (true) {
            if (!frames.hasNext()) {
                caller = null;
                break;
            }
            StackTraceElement element = (StackTraceElement) frames.next();
            if (!Checks.areEqual(element.getClassName(), name)) {
                caller = element.getClassName() + "#" + element.getMethodName();
                break;
            }
        }
        if (caller != null) {
            return caller.hashCode();
        }
        return 0;
    }

    /**
     * Runs CommitTask under the lock file, with force passed through. Whether a Session exists is
     * read before locking, and both Slots start as Unset for the task to fill. Afterwards it
     * follows importLegacy: code 13 with a successful import audits the license bytes, and any
     * nonzero code is logged as a failure.
     */
    public static boolean transaction(boolean force, Transformer action) {
        IntBox code = new IntBox();
        BoolBox imported = new BoolBox();
        boolean hasSession = Session.current != null;
        Slots slots = new Slots();
        slots.second = slots.first = Unset.INSTANCE;
        ObjBox licenseBytes = new ObjBox<>();
        Boolean result = (Boolean) withFileLock(new CommitTask(force, hasSession, imported, code, slots, licenseBytes, action));
        boolean booleanValue;
        if (result != null) {
            booleanValue = result;
        } else {
            booleanValue = false;
        }
        if (booleanValue && imported.value && code.value == 13) {
            audit((byte[]) licenseBytes.value);
        }
        int failure = code.value;
        if (failure != 0) {
            EventLogger.INSTANCE.logFailure(failure, 0, -1, callerHash());
        }
        return booleanValue;
    }

    // Reloads the records, repairing them from the fallback file, the backup or legacy data,
    // and writes back the list accepted by apply.
    public static Boolean loadWithRecovery(ConfigStore2 store, Transformer report, ResultCallable onReplace, Transformer onLicense, boolean keepLicense, Transformer apply, int defaults) {
        // Bit 8 of defaults turns off merging legacy data into a nonempty list. Bit 0x10 forces
        // keep to false whatever keepLicense says.
        int importLegacy;
        if ((defaults & 8) != 0) {
            importLegacy = 0;
        } else {
            importLegacy = 1;
        }
        boolean keep = (defaults & 0x10) != 0 ? false : keepLicense;
        // file is where the result is written. current, from snapshotFile, is the file actually
        // read, and is the fallback path when the primary does not exist.
        File file = primaryFile();
        Boolean result = null;
        if (file == null) {
            return null;
        }
        LinkedHashSet pending = new LinkedHashSet<>();
        int attempt = 0;
        // Each pass rebuilds the list from disk. A pass repeats only when the read file's length
        // or modification time changed while apply ran, and after the third such change it reports
        // 2 and returns null.
        while (true) {
            File current = snapshotFile();
            if (current == null) {
                report.apply(1);
                return result;
            }
            pending.clear();
            boolean exists = current.exists();
            byte[] bytes;
            if (exists) {
                Object outcome;
                try {
                    outcome = FileUtils.readBytes(current);
                } catch (Throwable t) {
                    outcome = Failures.create(t);
                }
                if (outcome instanceof Outcome.Failure) {
                    outcome = null;
                }
                bytes = (byte[]) outcome;
            } else {
                bytes = null;
            }
            // A file that exists but cannot be read is not repaired. The method reports 1 and
            // returns null.
            if (exists && bytes == null) {
                report.apply(1);
                break;
            }
            List list;
            if (bytes == null) {
                list = new ArrayList<>();
            } else {
                // decodeRecords collects into pending the payloads that should be re-encoded. A
                // null list means the bytes did not parse as a snapshot.
                list = decodeRecords(bytes, pending);
            }
            if (list == null) {
                // onReplace is called before the corrupt file is moved aside or replaced.
                onReplace.call();
                File parentFile = file.getParentFile();
                recovered: {
                    if (parentFile == null) {
                        list = null;
                    } else {
                        if (current.exists()) {
                            File currentParent = current.getParentFile();
                            if (currentParent != null) {
                                // The corrupt file is renamed to its name plus .bad., the current
                                // millis and the pid. Report 7 follows a successful rename and 11
                                // a failed one.
                                File quarantined = new File(currentParent,
                                        current.getName() + ".bad." + System.currentTimeMillis() + POINT
                                        + android.os.Process.myPid());
                                Object renamed;
                                try {
                                    renamed = current.renameTo(quarantined);
                                } catch (Throwable t) {
                                    renamed = Failures.create(t);
                                }
                                Boolean no = Boolean.FALSE;
                                if (renamed instanceof Outcome.Failure) {
                                    renamed = no;
                                }
                                if ((Boolean) renamed) {
                                    String name = current.getName();
                                    Object listed;
                                    try {
                                        listed = currentParent.listFiles();
                                    } catch (Throwable t) {
                                        listed = Failures.create(t);
                                    }
                                    if (listed instanceof Outcome.Failure) {
                                        listed = null;
                                    }
                                    File[] files = (File[]) listed;
                                    if (files != null) {
                                        String prefix = name.concat(".bad.");
                                        ArrayList badFiles = new ArrayList<>();
                                        int length = files.length;
                                        for (int index = 0; index < length; index++) {
                                            File candidate = files[index];
                                            String candidateName = candidate.getName();
                                            if (TextUtil.startsWith(candidateName, prefix, false)) {
                                                badFiles.add(candidate);
                                            }
                                        }
                                        // Quarantined copies are ordered by BadFileOrder and all
                                        // but the first two in that order are deleted.
                                        List sorted = ListUtil.sortedWith(badFiles, new BadFileOrder(8));
                                        // Only two quarantined copies are kept.
                                        if (sorted.size() > 2) {
                                            for (File old : (List<File>) ListUtil.drop(sorted, 2)) {
                                                try {
                                                    old.delete();
                                                } catch (Throwable t) {
                                                    Failures.create(t);
                                                }
                                            }
                                        }
                                    }
                                    report.apply(7);
                                } else {
                                    report.apply(11);
                                }
                            }
                        }
                        File fallback = new File(parentFile, StrFog.get(4474));
                        // The fallback is used only when it exists and is a different file from
                        // the one just read. When the gate reports true, its type 1 records are
                        // dropped.
                        if (fallback.isFile() && !Checks.areEqual(fallback.getName(), current.getName())) {
                            pending.clear();
                            list = readRecords(fallback, pending);
                            if (list != null) {
                                report.apply(6);
                                BoolSource gate = Gate.source;
                                if (gate != null ? ((Boolean) gate.get()).booleanValue() : false) {
                                    ArrayList kept = new ArrayList<>();
                                    Iterator iterator = list.iterator();
                                    while (iterator.hasNext()) {
                                        Object item = iterator.next();
                                        if (((Record) item).type != 1) {
                                            kept.add(item);
                                        }
                                    }
                                    list = ListUtil.toMutableList(kept);
                                }
                                break recovered;
                            }
                        }
                        BoolSource backupGate = Gate.source;
                        // Next the backup is copied over the primary and reread. If it cannot be
                        // reread the pass starts from an empty list.
                        if (recoverFromBackup(file, backupGate != null ? ((Boolean) backupGate.get()).booleanValue() : false)) {
                            report.apply(6);
                            pending.clear();
                            list = readRecords(file, pending);
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                        } else {
                            // As a last resort legacy preferences are read, unless the gate
                            // reports true. A legacy type 1 record is handed to onLicense, and
                            // with nothing found the pass reports 8 and starts empty.
                            BoolSource legacyCheck = Gate.source;
                            if (legacyCheck != null ? ((Boolean) legacyCheck.get()).booleanValue() : false) {
                                list = null;
                            } else {
                                list = readLegacy();
                            }
                            if (list != null) {
                                report.apply(13);
                                Iterator iterator = list.iterator();
                                Object found;
                                do {
                                    if (!iterator.hasNext()) {
                                        found = null;
                                        break;
                                    }
                                    found = iterator.next();
                                } while (((Record) found).type != 1);
                                Record license = (Record) found;
                                if (license != null) {
                                    onLicense.apply(license.payload);
                                }
                            } else {
                                report.apply(8);
                                list = new ArrayList<>();
                            }
                        }
                    }
                }
                // Reached only when the primary path has no parent directory.
                if (list == null) {
                    report.apply(1);
                    break;
                }
            }
            // A missing file goes through the same backup-then-legacy order, calling onReplace
            // only when one of them supplies data. If neither does, the list stays empty.
            if (bytes == null) {
                BoolSource backupGate = Gate.source;
                List restored;
                if (recoverFromBackup(file, backupGate != null ? ((Boolean) backupGate.get()).booleanValue() : false)) {
                    report.apply(6);
                    onReplace.call();
                    pending.clear();
                    restored = readRecords(file, pending);
                    if (restored == null) {
                        restored = new ArrayList<>();
                    }
                } else {
                    BoolSource legacyCheck = Gate.source;
                    if (legacyCheck != null ? ((Boolean) legacyCheck.get()).booleanValue() : false) {
                        restored = null;
                    } else {
                        restored = readLegacy();
                    }
                    if (restored != null) {
                        onReplace.call();
                        report.apply(13);
                        Iterator iterator = restored.iterator();
                        Object found;
                        do {
                            if (!iterator.hasNext()) {
                                found = null;
                                break;
                            }
                            found = iterator.next();
                        } while (((Record) found).type != 1);
                        Record license = (Record) found;
                        if (license != null) {
                            onLicense.apply(license.payload);
                        }
                    }
                }
                if (restored != null) {
                    list = restored;
                }
            }
            BoolSource legacyGate = Gate.source;
            // Legacy data is merged only when the gate does not report true, import is enabled,
            // the list is nonempty and it has no type 1 record. An empty list was already offered
            // legacy data above.
            if (legacyGate != null ? !((Boolean) legacyGate.get()).booleanValue() : true) {
                List legacy;
                pick: {
                    if (importLegacy != 0 && !list.isEmpty()) {
                        noLicense: {
                            if (!list.isEmpty()) {
                                Iterator iterator = list.iterator();
                                do {
                                    if (!iterator.hasNext()) {
                                        break noLicense;
                                    }
                                } while (((Record) iterator.next()).type != 1);
                                legacy = null;
                                break pick;
                            }
                        }
                        legacy = readLegacy();
                    } else {
                        legacy = null;
                    }
                }
                if (legacy != null) {
                    onReplace.call();
                    report.apply(13);
                    list.addAll(legacy);
                    Iterator iterator = legacy.iterator();
                    Object found;
                    do {
                        if (!iterator.hasNext()) {
                            found = null;
                            break;
                        }
                        found = iterator.next();
                    } while (((Record) found).type != 1);
                    Record license = (Record) found;
                    if (license != null) {
                        onLicense.apply(license.payload);
                    }
                }
            }
            // Length and modification time are taken before apply so a write by someone else
            // during apply can be detected.
            long length = current.length();
            long lastModified = current.lastModified();
            ArrayList persisted = new ArrayList<>();
            Iterator listIterator = list.iterator();
            while (listIterator.hasNext()) {
                Object item = listIterator.next();
                Record record = (Record) item;
                if (isPersistedType(record.type)) {
                    persisted.add(item);
                }
            }
            int capacity = MapUtil.capacity(CollectionUtils.collectionSizeOrDefault(persisted, 10));
            if (capacity < 16) {
                capacity = 16;
            }
            // before holds copies of the persisted payloads, so changes apply makes inside the
            // same arrays still show as differences.
            LinkedHashMap before = new LinkedHashMap<>(capacity);
            Iterator persistedIterator = persisted.iterator();
            while (persistedIterator.hasNext()) {
                Record record = (Record) persistedIterator.next();
                Byte type = record.type;
                byte[] payload = record.payload;
                byte[] copy = Arrays.copyOf(payload, payload.length);
                before.put(type, copy);
            }
            Iterator licenseIterator = list.iterator();
            Object found;
            do {
                if (!licenseIterator.hasNext()) {
                    found = null;
                    break;
                }
                found = licenseIterator.next();
            } while (((Record) found).type != 1);
            Record license = (Record) found;
            byte[] licensePayload;
            byte[] licenseCopy;
            if (license != null && (licensePayload = license.payload) != null) {
                licenseCopy = Arrays.copyOf(licensePayload, licensePayload.length);
            } else {
                licenseCopy = null;
            }
            // apply returning false abandons the pass with a null result and nothing written.
            if (!(Boolean) apply.apply(list)) {
                break;
            }
            Iterator licenseAfterIterator = list.iterator();
            Object foundAfter;
            do {
                if (!licenseAfterIterator.hasNext()) {
                    foundAfter = null;
                    break;
                }
                foundAfter = licenseAfterIterator.next();
            } while (((Record) foundAfter).type != 1);
            Record licenseAfter = (Record) foundAfter;
            BoolSource strictGate = Gate.source;
            if ((strictGate != null ? ((Boolean) strictGate.get()).booleanValue() : false) && licenseAfter != null && licenseCopy != null) {
                Arrays.equals(licenseCopy, licenseAfter.payload);
            }
            ArrayList persistedAfter = new ArrayList<>();
            Iterator afterIterator = list.iterator();
            while (afterIterator.hasNext()) {
                Object item = afterIterator.next();
                Record record = (Record) item;
                if (isPersistedType(record.type)) {
                    persistedAfter.add(item);
                }
            }
            int capacityAfter = MapUtil.capacity(CollectionUtils.collectionSizeOrDefault(persistedAfter, 10));
            if (capacityAfter < 16) {
                capacityAfter = 16;
            }
            // after holds the live arrays without copying, because it is only compared, never
            // kept.
            LinkedHashMap after = new LinkedHashMap<>(capacityAfter);
            for (Record record : (ArrayList<Record>) persistedAfter) {
                after.put(record.type, record.payload);
            }
            // changed is true when the type sets differ or any payload differs. For example,
            // before and after both with types 1 and 5 but different type 5 bytes gives true, and
            // putMap then copies the old file into the backup.
            boolean changed;
            if (Checks.areEqual(before.keySet(), after.keySet())) {
                int differs;
                compare: {
                    same: {
                        if (!before.isEmpty()) {
                            Iterator entries = before.entrySet().iterator();
                            Map.Entry entry;
                            byte typeValue;
                            do {
                                if (!entries.hasNext()) {
                                    break same;
                                }
                                entry = (Map.Entry) entries.next();
                                typeValue = ((Number) entry.getKey()).byteValue();
                            } while (Arrays.equals((byte[]) entry.getValue(),
                                    (byte[]) after.get(Byte.valueOf(typeValue))));
                            differs = 1;
                            break compare;
                        }
                    }
                    differs = 0;
                }
                if (differs == 0) {
                    changed = false;
                } else {
                    changed = true;
                }
            } else {
                changed = true;
            }
            long lengthAfter = current.length();
            long lastModifiedAfter = current.lastModified();
            // The file is unchanged since the read, so the list is written. The last type 3
            // record, searched from the end, goes with keep and a RecoveryCallback into
            // KeyCache.applyRecovery, whose returned list is what putMap stores.
            if (length == lengthAfter && lastModified == lastModifiedAfter) {
                ListIterator reverse = list.listIterator(list.size());
                Object lastVersion;
                do {
                    if (!reverse.hasPrevious()) {
                        lastVersion = null;
                        break;
                    }
                    lastVersion = reverse.previous();
                } while (((Record) lastVersion).type != 3);
                Record versionRecord = (Record) lastVersion;
                byte[] versionPayload = versionRecord != null ? versionRecord.payload : null;
                RecoveryCallback callback = new RecoveryCallback(list, 15, pending);
                return putMap(file, (List) KeyCache.applyRecovery(versionPayload, keep, callback), changed);
            }
            if (attempt >= 2) {
                report.apply(2);
                break;
            }
            attempt++;
            result = null;
        }
        result = null;
        return result;
    }

    /**
     * Reads the type 2 payload length from the file snapshotFile picks, ignoring the in-memory
     * snapshot. The result is 0 when the file is absent, unparseable or has no type 2 record.
     */
    public static int getPrimarySize() {
        File file = snapshotFile();
        int size = 0;
        if (file != null && file.exists()) {
            Object outcome;
            try {
                outcome = parseSnapshot(FileUtils.readBytes(file));
            } catch (Throwable t) {
                outcome = Failures.create(t);
            }
            Snapshot parsed = (Snapshot) (outcome instanceof Outcome.Failure ? null : outcome);
            if (parsed != null) {
                Record record = parsed.get((byte) 2);
                if (record != null) {
                    byte[] payload = record.payload;
                    if (payload != null) {
                        size = payload.length;
                    }
                }
                return size;
            }
        }
        return 0;
    }

    /**
     * Returns a snapshot with recoverable records replaced by their unwrapped payloads, keys and
     * order unchanged, together with counts. Only records whose raw payload KeyCache deems
     * recoverable are counted in total, and among them status 1 is counted as converted and status
     * 2 as rewritten.
     */
    public static Pair splitSnapshot(Snapshot source) {
        LinkedHashMap records = source.records;
        LinkedHashMap map = new LinkedHashMap<>(MapUtil.capacity(records.size()));
        Iterator iterator = records.entrySet().iterator();
        int total = 0;
        int converted = 0;
        int rewritten = 0;
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object key = entry.getKey();
            Record value = (Record) entry.getValue();
            byte type = value.type;
            Pair pair;
            if (!KeyCache.isRecoverableType(type)) {
                Integer none = 0;
                pair = new Pair<>(value, none);
            } else {
                KeyCache.KeyResult unwrapped = KeyCache.unwrap(value);
                if (unwrapped == null) {
                    Integer none = 0;
                    pair = new Pair<>(value, none);
                } else {
                    Record plain = new Record(unwrapped.payload, type);
                    Integer kind = unwrapped.status;
                    pair = new Pair<>(plain, kind);
                }
            }
            Record first = (Record) pair.first;
            int status = ((Number) pair.second).intValue();
            if (KeyCache.isRecoverableType(type) && KeyCache.isRecoverablePayload(value.payload)) {
                total++;
                if (status == 1) {
                    converted++;
                }
                if (status == 2) {
                    rewritten++;
                }
            }
            map.put(key, first);
        }
        Snapshot cleaned = new Snapshot(map);
        LoadStats stats = new LoadStats(total, converted, rewritten);
        return new Pair<>(cleaned, stats);
    }

    /**
     * Describes each stored record as an int triple: type (0 to 255), payload length, and 1 when
     * the length is at least 40. For example, a 52-byte type 5 record gives 5, 52, 1. A missing or
     * unreadable file gives the EmptyItems list.
     */
    public static List describeRecords() {
        EmptyItems empty = EmptyItems.INSTANCE;
        try {
            File file = snapshotFile();
            if (file != null && file.exists()) {
                Snapshot parsed = parseSnapshot(FileUtils.readBytes(file));
                if (parsed != null) {
                    Iterable values = parsed.records.values();
                    ArrayList list = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(values, 10));
                    for (Record record : (Iterable<Record>) values) {
                        int type = record.type & 0xff;
                        byte[] payload = record.payload;
                        list.add(new int[]{type, payload.length, payload.length >= 40 ? 1 : 0});
                    }
                    return list;
                }
            }
        } catch (Throwable t) {
            // Unreadable data is reported as empty.
        }
        return empty;
    }

    /**
     * Replaces the file with a one-byte file through a temp and a rename, then fsyncs the
     * directory. It returns false on any write or rename failure and removes the temp in that
     * case.
     */
    public static boolean writeMarker(File file) {
        File temp = tempFileFor(file, "f4");
        try {
            writeFileSync(temp, new byte[]{49});
            if (!temp.renameTo(file)) {
                try {
                    temp.delete();
                    return false;
                } catch (Throwable t) {
                    Failures.create(t);
                    return false;
                }
            }
            syncDir(file.getParentFile());
            return true;
        } catch (Throwable error) {
            try {
                temp.delete();
            } catch (Throwable t) {
                Failures.create(t);
            }
        }
        return false;
    }

    /**
     * Decodes the bytes as UTF-8 and passes them with the current time to the audit host. Null
     * bytes or a missing host do nothing, and errors from the host are swallowed.
     */
    public static void audit(byte[] bytes) {
        if (bytes != null) {
            Host host = AuditHook.host;
            if (host != null) {
                try {
                    String text = new String(bytes, Charsets.UTF_8);
                    host.write(System.currentTimeMillis(), text);
                    Unit done = Unit.INSTANCE;
                    return;
                } catch (Throwable t) {
                    Failures.create(t);
                    return;
                }
            }
        }
    }

    /**
     * Reads straight from disk, ignoring the snapshot. A primary that parses answers alone, even
     * when it lacks the type. The fallback and then the backup are consulted only when it is
     * missing or unparseable.
     */
    public static Record readRecord(byte type) {
        File file = snapshotFile();
        Record found = null;
        if (file == null) {
            return null;
        }
        if (file.exists()) {
            Object outcome;
            try {
                outcome = parseSnapshot(FileUtils.readBytes(file));
            } catch (Throwable t) {
                outcome = Failures.create(t);
            }
            Snapshot primary = (Snapshot) (outcome instanceof Outcome.Failure ? null : outcome);
            if (primary != null) {
                return primary.get(type);
            }
        }
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            File fallback = new File(parentFile, StrFog.get(4474));
            // snapshotFile already returns the fallback path when the primary is absent. The name
            // check stops that same file from being read twice.
            if (!Checks.areEqual(fallback.getName(), file.getName()) && fallback.isFile()) {
                Object outcome;
                try {
                    Snapshot parsed = parseSnapshot(FileUtils.readBytes(fallback));
                    if (parsed != null) {
                        outcome = parsed.get(type);
                    } else {
                        outcome = null;
                    }
                } catch (Throwable t) {
                    outcome = Failures.create(t);
                }
                Record record = (Record) (outcome instanceof Outcome.Failure ? null : outcome);
                if (record != null) {
                    return record;
                }
            }
            File backup = new File(parentFile, StrFog.get(1798) + BACKUP_SUFFIX);
            if (backup.isFile()) {
                Object outcome;
                try {
                    Snapshot parsed = parseSnapshot(FileUtils.readBytes(backup));
                    if (parsed != null) {
                        outcome = parsed.get(type);
                    } else {
                        outcome = null;
                    }
                } catch (Throwable t) {
                    outcome = Failures.create(t);
                }
                Record record = (Record) (outcome instanceof Outcome.Failure ? null : outcome);
                if (record != null) {
                    found = record;
                }
            }
        }
        return found;
    }

    /**
     * refreshMeta runs first. When a snapshot is loaded it alone is searched, so a type it lacks
     * gives null without reading disk. Disk is read only when no snapshot has been loaded yet.
     */
    public static Record getRecord(byte type) {
        refreshMeta();
        Snapshot current = snapshot;
        if (current != null) {
            Record record = current.get(type);
            if (record != null) {
                return upgradeRecord(type, record);
            }
        } else {
            Snapshot loaded = loadAny();
            if (loaded != null) {
                Record record = loaded.get(type);
                if (record != null) {
                    return upgradeRecord(type, record);
                }
            }
        }
        return null;
    }

    /**
     * Runs once. Later calls return at once because baseDir is already set. It creates the config
     * and pool directories under the app data directory, ignoring mkdirs results, and clears
     * PoolKeyStore's cached value.
     */
    public static void init(Context context) {
        StrFog.get(1342);
        if (baseDir != null) {
            return;
        }
        File configDir = new File(context.getDataDir(), StrFog.get(1482));
        configDir.mkdirs();
        baseDir = configDir;
        File poolDir = new File(context.getDataDir(), PoolKeyStore.dirName);
        StrFog.get(1348);
        poolDir.mkdirs();
        PoolKeyStore.dir = poolDir;
        PoolKeyStore.cached = null;
    }

    /**
     * Returns null for a null record or a payload that is not a JSON object. Unlike getJson it
     * neither caches nor unwraps.
     */
    public static JSONObject parseJson(Record record) {
        JSONObject object = null;
        Object value = null;
        if (record != null) {
            Object outcome;
            try {
                outcome = new JSONObject(new String(record.payload, Charsets.UTF_8));
            } catch (Throwable t) {
                outcome = Failures.create(t);
            }
            if (!(outcome instanceof Outcome.Failure)) {
                value = outcome;
            }
            object = (JSONObject) value;
            value = object;
        }
        return object;
    }

    /**
     * Tries the primary with meta refresh, then the fallback, then the backup. The latter two are
     * loaded with fromFallback set, which suppresses refreshMeta. Each successful load replaces
     * the snapshot and clears the caches.
     */
    public static Snapshot loadAny() {
        File file = snapshotFile();
        if (file != null) {
            Snapshot loaded = loadSnapshot(file, true, false);
            if (loaded != null) {
                return loaded;
            }
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                File fallback = new File(parentFile, StrFog.get(4474));
                if (!Checks.areEqual(fallback.getName(), file.getName()) && fallback.isFile()) {
                    Snapshot fromFallbackFile = loadSnapshot(fallback, false, true);
                    if (fromFallbackFile != null) {
                        return fromFallbackFile;
                    }
                }
                File backup = new File(parentFile, StrFog.get(1798) + BACKUP_SUFFIX);
                if (backup.isFile()) {
                    Snapshot fromBackup = loadSnapshot(backup, false, true);
                    if (fromBackup != null) {
                        return fromBackup;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Logs one fixed line the first time any merge occurs in this process.
     */
    public static void reportOversize() {
        if (reportedOnce.compareAndSet(false, true)) {
            AppLog.info(StrFog.get(4625), StrFog.get(4624));
        }
    }

    /**
     * Does nothing while the snapshot comes from a fallback source or another refresh is running.
     * It finds the meta record (type 10) and, if it normalizes to a nonempty JSON object, runs
     * MetaCleanTask in a transaction. When entries were removed it logs event 13 with the total
     * and removed counts.
     */
    public static void refreshMeta() {
        if (!fromFallback) {
            AtomicBoolean flag = refreshing;
            // The flag is cleared on every exit, including exceptions. The loadAny call below
            // reaches refreshMeta again through loadSnapshot, and that nested call returns at once
            // because the flag is held.
            if (flag.compareAndSet(false, true)) {
                noMeta: {
                    emptyMeta: {
                        try {
                            Snapshot current = snapshot;
                            Record loaded = null;
                            LinkedHashMap records;
                            Record meta;
                            if (current != null && (records = current.records) != null) {
                                meta = (Record) records.get((byte) 10);
                            } else {
                                meta = null;
                            }
                            if (meta == null) {
                                // Disk is read only when no snapshot exists at all. A loaded
                                // snapshot without a type 10 record ends the refresh.
                                if (snapshot == null) {
                                    Snapshot reloaded = loadAny();
                                    if (reloaded != null) {
                                        loaded = reloaded.get((byte) 10);
                                    }
                                }
                                if (loaded == null) {
                                    break noMeta;
                                }
                                meta = loaded;
                            }
                            if (parseOrEmpty(KeyCache.normalizeKey(meta)).length() == 0) {
                                break emptyMeta;
                            }
                            IntBox total = new IntBox();
                            IntBox removed = new IntBox();
                            if (transaction(false, new MetaCleanTask(removed, 11, total))) {
                                int count = removed.value;
                                if (count > 0) {
                                    EventLogger logger = EventLogger.INSTANCE;
                                    int totalCount = total.value;
                                    logger.logEvent(13, totalCount, count, 0L, 0L, 0, null);
                                }
                            }
                        } catch (Throwable error) {
                            refreshing.set(false);
                            throw error;
                        }
                        flag.set(false);
                        return;
                    }
                    flag.set(false);
                    return;
                }
                flag.set(false);
                return;
            }
        }
    }

    /**
     * Returns the alias KeyAliases gives for the key, or the key itself when there is none.
     */
    public static String mapKey(String key) {
        String mapped = KeyAliases.INSTANCE.aliasFor(key);
        if (mapped == null) {
            return key;
        }
        return mapped;
    }

    // Keys removed by the action stay in the section as JSON null.
    public static void mergeSection(JSONObject root, byte type, Transformer action) throws JSONException {
        // Sections are keyed by the type in decimal, so type 5 is stored under "5". The action
        // works on a copy made through toString, so nothing reaches root until the final put. For
        // example, keys a and b, with b removed and c added, end as a, c and b set to null.
        String key = String.valueOf(type);
        JSONObject existing = root.optJSONObject(key);
        JSONObject section = existing != null ? new JSONObject(existing.toString()) : new JSONObject();
        Iterator<String> keys = section.keys();
        Set keysBefore = ListUtil.toSet(IteratorUtil.asSequence(keys));
        action.apply(section);
        Iterator<String> keysAfter = section.keys();
        Iterator removed = SetUtil.minus(keysBefore, ListUtil.toSet(IteratorUtil.asSequence(keysAfter))).iterator();
        while (removed.hasNext()) {
            section.put((String) removed.next(), JSONObject.NULL);
        }
        root.put(key, section);
    }

    // Layout (little endian): 8-byte magic, int version 1, then entries of type byte, int length and payload.
    public static Snapshot parseSnapshot(byte[] bytes) {
        // Fewer than 12 bytes cannot hold the header, so null is returned.
        if (bytes.length >= 12) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            byte[] magic = new byte[8];
            buffer.get(magic);
            // When the magic is not the expected string, the snapshot is accepted only if FcNative
            // is ready and its comparison accepts these 8 bytes. Otherwise the result is null.
            if (!new String(magic, Charsets.US_ASCII).equals(StrFog.get(471))) {
                StrFog.get(1242);
                StrFog.get(1242);
                if (!(FcNative.ready && FcNative.nativeConsumeCmp(-6793235604293635531L, magic))) {
                    return null;
                }
            }
            // Any version other than 1 is rejected.
            if (buffer.getInt() == 1) {
                LinkedHashMap map = new LinkedHashMap<>();
                // Each entry needs at least 5 bytes for its type and length. A negative length or
                // one past the remaining bytes rejects the whole buffer. The 35-byte example from
                // serialize leaves 23 bytes after the header, then 15 after the first entry, then
                // 0.
                while (buffer.remaining() >= 5) {
                    byte type = buffer.get();
                    int length = buffer.getInt();
                    if (length < 0 || length > buffer.remaining()) {
                        return null;
                    }
                    byte[] payload = new byte[length];
                    buffer.get(payload);
                    // A repeated type replaces the earlier payload but keeps its first position in
                    // the map.
                    map.put(type, new Record(payload, type));
                }
                // One to four trailing bytes cannot form an entry and make the buffer invalid.
                if (buffer.remaining() != 0) {
                    return null;
                }
                return new Snapshot(map);
            }
        }
        return null;
    }

    /**
     * Always returns a usable object: the parsed payload, or a fresh empty object when the record
     * is null or not JSON.
     */
    public static JSONObject parseOrEmpty(Record record) {
        JSONObject object;
        if (record != null) {
            Object outcome;
            try {
                outcome = new JSONObject(new String(record.payload, Charsets.UTF_8));
            } catch (Throwable t) {
                outcome = Failures.create(t);
            }
            object = (JSONObject) (outcome instanceof Outcome.Failure ? null : outcome);
            if (object != null) {
                return object;
            }
        }
        object = new JSONObject();
        return object;
    }

    /**
     * Returns the primary path when that file exists, otherwise the fallback path, whether or not
     * the fallback exists. It is null before init.
     */
    public static File snapshotFile() {
        File dir = baseDir;
        File file = null;
        if (dir != null) {
            String name = StrFog.get(1798);
            File primary = new File(dir, name);
            if (primary.exists()) {
                file = primary;
            }
            if (file == null) {
                String fallbackName = StrFog.get(4474);
                file = new File(dir, fallbackName);
            }
        }
        return file;
    }

    /**
     * Normalizes each record through KeyCache, keeping the original when that throws. A record
     * normalization left as the same array, of recoverable type and at least 40 bytes, is added to
     * pending if KeyCache asks for re-encoding. That question is asked at most once per call, and
     * only when such a record appears.
     */
    public static ArrayList decodeRecords(byte[] bytes, LinkedHashSet pending) {
        Snapshot parsed = parseSnapshot(bytes);
        if (parsed == null) {
            return null;
        }
        Iterable values = parsed.records.values();
        ArrayList list = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(values, 10));
        int reencode = -1;
        for (Record record : (Iterable<Record>) values) {
            Object outcome;
            try {
                outcome = KeyCache.normalizeKey(record);
            } catch (Throwable t) {
                outcome = Failures.create(t);
            }
            if (outcome instanceof Outcome.Failure) {
                outcome = record;
            }
            Record normalized = (Record) outcome;
            if (normalized.payload == record.payload) {
                if (KeyCache.isRecoverableType(record.type)) {
                    byte[] payload = record.payload;
                    if (payload.length >= 40) {
                        if (reencode < 0) {
                            reencode = KeyCache.shouldReencode() ? 1 : 0;
                        }
                        if (reencode == 1) {
                            pending.add(payload);
                        }
                    }
                }
            }
            list.add(normalized);
        }
        return ListUtil.toMutableList(list);
    }

    /**
     * A missing file gives an empty list, not null. An unreadable or unparseable file gives null,
     * which callers treat as corrupt.
     */
    public static ArrayList readRecords(File file, LinkedHashSet pending) {
        if (!file.exists()) {
            return new ArrayList<>();
        }
        Object outcome;
        try {
            outcome = FileUtils.readBytes(file);
        } catch (Throwable t) {
            outcome = Failures.create(t);
        }
        byte[] bytes = (byte[]) (outcome instanceof Outcome.Failure ? null : outcome);
        return bytes != null ? decodeRecords(bytes, pending) : null;
    }

    /**
     * Turns legacy preferences into a single type 1 record holding a JSON object with aliased
     * keys. Null values are skipped, and when two keys map to the same alias the later one wins.
     * It returns null when the gate reports true, there is no host, nothing usable is found, or
     * reading fails.
     */
    public static List readLegacy() {
        BoolSource gate = Gate.source;
        boolean blocked = gate != null ? ((Boolean) gate.get()).booleanValue() : false;
        Object none = null;
        if (blocked) {
            return null;
        }
        Object result;
        try {
            Host host = LegacyHook.host;
            if (host != null) {
                Prefs prefs = host.prefs;
                LinkedHashMap map = new LegacyReader(prefs).readAll();
                if (map != null && !map.isEmpty()) {
                    JSONObject object = new JSONObject();
                    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                        String key = (String) entry.getKey();
                        Object value = entry.getValue();
                        if (value != null) {
                            object.put(mapKey(key), value);
                        }
                    }
                    if (object.length() != 0) {
                        Record[] records = new Record[1];
                        String text = object.toString();
                        byte[] bytes = text.getBytes(Charsets.UTF_8);
                        records[0] = new Record(bytes, (byte) 1);
                        result = ArrayUtil.mutableListOf(records);
                    } else {
                        result = null;
                    }
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
        } catch (Throwable t) {
            result = Failures.create(t);
        }
        return (List) (!(result instanceof Outcome.Failure) ? result : none);
    }

    /**
     * Throws the given throwable unchanged. The unchecked cast makes the compiler accept checked
     * types without a throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Counts from splitSnapshot: recoverable records seen, and how many of them unwrapped with
     * status 1 or status 2.
     */
    public static final class LoadStats {
        public final int total;
        public final int converted;
        public final int rewritten;

        public LoadStats(int total, int converted, int rewritten) {
            this.total = total;
            this.converted = converted;
            this.rewritten = rewritten;
        }
    }

    /**
     * Every reader here treats a null source as false.
     */
    public static final class Gate {
        public static volatile BoolSource source;
    }

    /**
     * The payload array is stored without copying, so anyone sharing it sees later changes.
     * parsedCache keys on that array's identity, not on Record equality.
     */
    public static final class Record {
        public final byte type;
        public final byte[] payload;

        /**
         * Argument order is payload first, then type.
         */
        public Record(byte[] payload, byte type) {
            this.type = type;
            this.payload = payload;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Record)) {
                return false;
            }
            Record other = (Record) o;
            byte otherType = other.type;
            if (this.type != otherType) {
                return false;
            }
            if (!Checks.areEqual(payload, other.payload)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Combines the type hash times 31 with the content hash of the payload.
            int result = Byte.hashCode(type) * 31;
            return Arrays.hashCode(payload) + result;
        }

        @Override
        public final String toString() {
            return StrFog.get(3556) + (int) type + StrFog.get(3181) + Arrays.toString(payload) + ")";
        }
    }

    /**
     * Wraps a map from the boxed type byte to its Record, in the order parseSnapshot or the caller
     * inserted them.
     */
    public static final class Snapshot {
        public final LinkedHashMap records;

        public Snapshot(LinkedHashMap records) {
            StrFog.get(2053);
            this.records = records;
        }

        public final Record get(byte type) {
            Byte key = type;
            return (Record) records.get(key);
        }
    }

    /**
     * Receiver for audit. While it is null, audit does nothing.
     */
    public static final class AuditHook {
        public static volatile Host host;
    }

    /**
     * Source of legacy preferences. While it is null, importLegacy returns false and readLegacy
     * returns null.
     */
    public static final class LegacyHook {
        public static volatile Host host;
    }

    /**
     * Two result slots for CommitTask, which transaction sets to Unset before passing them on.
     */
    public static final class Slots {
        public Object first;
        public Object second;
    }
}
