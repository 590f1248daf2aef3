package app.hook;

/** Constants of this build of the plugin. */
public final class BuildConstants {
    /** The build's resolver table version; part of the key under which host classes are looked up. */
    public static RootTable rootTable = new RootTable(1);

    private BuildConstants() {
    }

    public static final class RootTable {
        private final int value;

        public RootTable(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
