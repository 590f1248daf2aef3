package app.hook;

import kotlin.Unit;

/**
 * The body of ConfigStore2.transaction under the file lock: loadWithRecovery with the action,
 * reporting the last failure code, whether licence data was imported, and its bytes.
 */
public final class CommitTask implements ResultCallable {
    private final boolean force;
    private final boolean hasSession;
    private final BoolBox imported;
    private final IntBox code;
    private final ConfigStore2.Slots slots;
    private final ObjBox licenseBytes;
    private final Transformer action;

    public CommitTask(boolean force, boolean hasSession, BoolBox imported, IntBox code, ConfigStore2.Slots slots, ObjBox licenseBytes, Transformer action) {
        this.force = force;
        this.hasSession = hasSession;
        this.imported = imported;
        this.code = code;
        this.slots = slots;
        this.licenseBytes = licenseBytes;
        this.action = action;
    }

    /**
     * Licence data is kept while a session is active. Without force, legacy data is not merged
     * into an existing store (defaults bit 8); a missing or damaged store still imports it.
     */
    @Override
    public Object call() {
        return ConfigStore2.loadWithRecovery(ConfigStore2.INSTANCE,
                reported -> {
                    code.value = ((Number) reported).intValue();
                    return Unit.INSTANCE;
                },
                () -> {
                    slots.first = slots.second = Unset.INSTANCE;
                    return Unit.INSTANCE;
                },
                payload -> {
                    imported.value = true;
                    licenseBytes.value = payload;
                    return Unit.INSTANCE;
                },
                hasSession, action, force ? 0 : 8);
    }
}
