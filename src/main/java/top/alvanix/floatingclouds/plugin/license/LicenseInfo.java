package top.alvanix.floatingclouds.plugin.license;

import app.hook.JsonKeyResolver;

import kotlin.text.Charsets;

import org.json.JSONObject;

/** The licence record, its details from the settings record, and the licence states. */
public final class LicenseInfo {
    /**
     * The binding hash that marks a record as not expiring. The product's value is not in this
     * code: it is empty here, and parseRecord never gives an empty binding, so every record
     * takes the expiry rules.
     */
    public static final String expectedHash = "";

    private LicenseInfo() {
    }

    /**
     * The record in the UTF-8 JSON bytes {"signature", "expiresAt" (epoch ms), "binding"}; a
     * missing or empty binding is null, a missing expiry 0. Null when the bytes are not JSON.
     */
    public static LicenseRecord parseRecord(byte[] recordBytes) {
        try {
            JSONObject json = new JSONObject(new String(recordBytes, Charsets.UTF_8));
            JsonKeyResolver keys = JsonKeyResolver.INSTANCE;
            String binding = keys.getString(json, "binding");
            return new LicenseRecord(keys.getString(json, "signature"), keys.getLong(json, "expiresAt"),
                    binding == null || binding.isEmpty() ? null : binding);
        } catch (Throwable t) {
            return null;
        }
    }

    public enum LicenseStatus { NOT_ACTIVATED, UNKNOWN, ACTIVE, GRACE, EXPIRED, REVOKED, INVALID }

    public static final class LicenseRecord {
        public final String signature;
        public final long expiresAt;
        public final String bindingHash;

        public LicenseRecord(String signature, long expiresAt, String bindingHash) {
            this.signature = signature;
            this.expiresAt = expiresAt;
            this.bindingHash = bindingHash;
        }
    }

    /** The licence fields of the settings record. */
    public static final class LicenseDetails {
        public final String licenseKey;
        public final String keyHex;
        public final long expiresAt;
        public final int number;
        public final long lastCheck;
        public final String licenseType;
        public final boolean revoked;
        public final String licenseId;

        public LicenseDetails(String licenseKey, String keyHex, long expiresAt, int number,
                              long lastCheck, String licenseType, boolean revoked, String licenseId) {
            this.licenseKey = licenseKey;
            this.keyHex = keyHex;
            this.expiresAt = expiresAt;
            this.number = number;
            this.lastCheck = lastCheck;
            this.licenseType = licenseType;
            this.revoked = revoked;
            this.licenseId = licenseId;
        }
    }
}
