package app.hook;

/** Runs the metadata database's migration for one configuration. */
public class MigrationRunner {
    public final Config config;

    public MigrationRunner(Config config) {
        this.config = config;
    }

    /** The configuration; its bytes are the database's identity hash. */
    public static final class Config {
        public final byte[] bytes;

        public Config(byte[] bytes) {
            this.bytes = bytes;
        }
    }
}
