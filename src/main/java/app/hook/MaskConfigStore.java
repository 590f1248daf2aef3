package app.hook;

/** The masking configuration under its second name: the same object as MaskConfigManager.instance. */
public final class MaskConfigStore {
    public static final MaskConfigManager manager = MaskConfigManager.instance;

    private MaskConfigStore() {
    }
}
