package app.hook;

import java.security.SecureRandom;
import java.util.Base64;

import kotlin.text.Charsets;

import org.json.JSONObject;

public final class CryptoUtil {
    /** The licence side's one source of random bytes. */
    public static final SecureRandom RANDOM = new SecureRandom();

    private CryptoUtil() {
    }

    /**
     * The decoded payload of a licence container, UTF-8 JSON {payloadKey: base64 record,
     * sigKey: base64 signature}; null unless both values are present and non-empty, the payload
     * decodes, and the container is JSON. Never throws.
     */
    public static byte[] extractBase64(String payloadKey, String sigKey, byte[] container) {
        try {
            JSONObject json = new JSONObject(new String(container, Charsets.UTF_8));
            String payload = json.optString(payloadKey, "");
            String signature = json.optString(sigKey, "");
            if (payload.isEmpty() || signature.isEmpty()) {
                return null;
            }
            return Base64.getDecoder().decode(payload);
        } catch (Throwable t) {
            return null;
        }
    }
}
