package common;

/**
 * Stand-in for the product's native knowledge-key library. It is always loaded and always
 * refuses: no key is derived.
 */
public class KnowledgeNative {
    public boolean isReady() {
        return true;
    }

    public byte[] deriveKey(byte[] data, byte[] salt, int versionCode) {
        return null;
    }
}
