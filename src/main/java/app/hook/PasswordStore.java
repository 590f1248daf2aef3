package app.hook;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

import kotlin.text.Charsets;

/** The password asked before a temporary unhide, kept salted and hashed in the settings record (type 5). */
public final class PasswordStore {
    public static final PasswordStore INSTANCE = new PasswordStore();
    public static final String KEY = "unhide_password";

    private PasswordStore() {
    }

    /** The stored "salt:hash" (Base64, SHA-256 over salt and password), or null when no password is set. */
    public static Object loadCredentials() {
        return ConfigStore2.getString((byte) 5, KEY);
    }

    public static boolean save(String password) throws NoSuchAlgorithmException {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(salt);
        byte[] hash = digest.digest(password.getBytes(Charsets.UTF_8));
        Base64.Encoder base64 = Base64.getEncoder();
        return ConfigStore2.putString((byte) 5, KEY, base64.encodeToString(salt) + ":" + base64.encodeToString(hash));
    }

    public static boolean clear() {
        return ConfigStore2.removeKey((byte) 5, KEY);
    }
}
