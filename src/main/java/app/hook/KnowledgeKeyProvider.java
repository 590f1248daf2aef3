package app.hook;

/** Gives the key of the knowledge blob, or null. */
public interface KnowledgeKeyProvider {
    byte[] deriveKnowledgeKey();
}
