package app.hook;

import kotlin.Unit;

/**
 * The body of ConfigStore2.importLegacy under the file lock: merges the legacy preferences as a
 * type 1 record and writes only when that happened.
 */
public final class LegacyImportTask implements ResultCallable {
    private final IntBox code;
    private final BoolBox imported;
    private final ObjBox licenseBytes;

    public LegacyImportTask(IntBox code, BoolBox imported, ObjBox licenseBytes, int id) {
        this.code = code;
        this.imported = imported;
        this.licenseBytes = licenseBytes;
    }

    @Override
    public Object call() {
        return ConfigStore2.loadWithRecovery(ConfigStore2.INSTANCE,
                reported -> {
                    code.value = ((Number) reported).intValue();
                    return Unit.INSTANCE;
                },
                NullAction.INSTANCE,
                payload -> {
                    imported.value = true;
                    licenseBytes.value = payload;
                    return Unit.INSTANCE;
                },
                false, list -> Boolean.valueOf(imported.value), 0);
    }
}
