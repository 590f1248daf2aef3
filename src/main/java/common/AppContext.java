package common;

/** The app's binding of the native knowledge-key library. */
public final class AppContext {
    public static volatile KnowledgeNative knowledgeNative = new KnowledgeNative();

    private AppContext() {
    }
}
