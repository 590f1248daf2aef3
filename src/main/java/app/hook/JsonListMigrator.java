/*
 * Rewrites a list of typed ConfigStore2 records so that the record of one chosen type ends up as
 * JSON. apply finds that record and picks one of two paths. If the record is not JSON and
 * qualifies for migration, its section is merged into the type-10 record through migrator.
 * Otherwise jsonMigrator edits its JSON and the record is replaced. Results go back to the caller
 * through the BoolBox and IntBox fields, and the merge path also updates the static
 * ConfigStore2.lastSize.
 */
package app.hook;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import kotlin.text.Charsets;

import top.alvanix.floatingclouds.util.strfog.StrFog;

public final class JsonListMigrator implements Transformer {
    /**
     * Record type this instance handles; apply compares it with each record's type byte.
     */
    public final byte type;
    public final BoolBox stateFlag;
    public final BoolBox sizeHolder;
    public final IntBox lengthState;
    public final Transformer migrator;
    public final BoolBox emptyFlag;
    public final Transformer jsonMigrator;
    public final IntBox lengthHolder;

    public JsonListMigrator(byte type, BoolBox stateFlag, BoolBox sizeHolder, IntBox lengthState, Transformer migrator, BoolBox emptyFlag, Transformer jsonMigrator, IntBox lengthHolder) {
        this.type = type;
        this.stateFlag = stateFlag;
        this.sizeHolder = sizeHolder;
        this.lengthState = lengthState;
        this.migrator = migrator;
        this.emptyFlag = emptyFlag;
        this.jsonMigrator = jsonMigrator;
        this.lengthHolder = lengthHolder;
    }

    @Override
    public final Object apply(Object obj) {
        try {
            Object next;
            Object mergeTarget;
            boolean encryptedPayload;
            List records = (List) obj;
            Checks.checkParameterNotNull(records, StrFog.get(1204));
            // Linear search: the first record with a matching type wins and later duplicates are
            // ignored; next stays null when none matches.
            Iterator iterator = records.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    next = null;
                    break;
                }
                next = iterator.next();
                if (((ConfigStore2.Record) next).type == this.type) {
                    break;
                }
            }
            ConfigStore2.Record record = (ConfigStore2.Record) next;
            ConfigStore2.INSTANCE.getClass();
            JSONObject parseJson = ConfigStore2.parseJson(record);
            // A payload counts as encrypted only when the record exists and does not parse as
            // JSON; a null record short-circuits before its payload is read.
            if (record == null || parseJson != null || !CipherUtil.isEncryptedPayload(record.payload)) {
                encryptedPayload = false;
            } else {
                encryptedPayload = true;
            }
            // For example, a type-4 record holding non-JSON text that is neither binary nor
            // encrypted fails every clause and takes the else branch, while the same text in a
            // type-5 record is migrated.
            boolean needsMigration = record != null && parseJson == null && (CipherUtil.isBinaryPayload(record.payload) || ((this.type == 2 || this.type == 3 || this.type == 5 || this.type == 6 || this.type == 10) && ConfigStore2.parseJson(record) == null) || encryptedPayload);
            if (needsMigration) {
                this.stateFlag.value = true;
                this.sizeHolder.value = encryptedPayload;
                this.lengthState.value = record.payload.length;
                // A second search for the first type-10 record; parseOrEmpty is passed null when
                // there is none.
                Iterator it = records.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        mergeTarget = null;
                        break;
                    }
                    mergeTarget = it.next();
                    if (((ConfigStore2.Record) mergeTarget).type == 10) {
                        break;
                    }
                }
                JSONObject parseOrEmpty = ConfigStore2.parseOrEmpty((ConfigStore2.Record) mergeTarget);
                ConfigStore2.mergeSection(parseOrEmpty, this.type, this.migrator);
                ListOps.removeMatching(records, new RecordFilter(20));
                String mergedText = parseOrEmpty.toString();
                Checks.checkNotNullValue(mergedText, StrFog.get(2317));
                byte[] bytes = mergedText.getBytes(Charsets.UTF_8);
                Checks.checkNotNullValue(bytes, StrFog.get(1550));
                records.add(new ConfigStore2.Record(bytes, (byte) 10));
                // lastSize holds the merged object's key count from the previous migration, and
                // the event is logged only when the count crosses above 8: 8 to 9 logs, 9 to 10
                // does not.
                int length = parseOrEmpty.length();
                int previousSize = ConfigStore2.lastSize;
                ConfigStore2.lastSize = length;
                if (previousSize <= 8 && length > 8) {
                    EventLogger.INSTANCE.logEvent(22, length, 8, 1, 0L, 0, null);
                }
                ConfigStore2.reportOversize();
            } else {
                // emptyFlag is true when a record exists, its payload is not JSON, and it did not
                // qualify for migration.
                this.emptyFlag.value = record != null && parseJson == null;
                byte[] payload = record != null ? record.payload : null;
                this.lengthState.value = payload != null ? payload.length : 0;
                String str = null;
                if (parseJson != null) {
                    str = parseJson.toString();
                }
                if (str == null) {
                    str = StrFog.get(2401);
                }
                // Parsing the text again gives jsonMigrator a fresh object to edit, separate from
                // parseJson.
                JSONObject json = new JSONObject(str);
                this.jsonMigrator.apply(json);
                String jsonText = json.toString();
                Checks.checkNotNullValue(jsonText, StrFog.get(2317));
                byte[] bytes2 = jsonText.getBytes(Charsets.UTF_8);
                Checks.checkNotNullValue(bytes2, StrFog.get(1550));
                this.lengthHolder.value = bytes2.length;
                // Matching records are removed before the rewritten record of this type is
                // appended at the end of the list.
                ListOps.removeMatching(records, new PredicateFunction(this.type, 1));
                records.add(new ConfigStore2.Record(bytes2, this.type));
            }
            return Boolean.TRUE;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
