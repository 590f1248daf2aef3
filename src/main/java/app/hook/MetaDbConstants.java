package app.hook;

/** SQL of the metadata database. */
public final class MetaDbConstants {
    private MetaDbConstants() {
    }

    /** Stores the database's identity hash; binds one BLOB. */
    public static final String UPDATE_IDENTITY_HASH_SQL =
            "INSERT OR REPLACE INTO meta(k,v) VALUES('identity_hash',?)";
}
