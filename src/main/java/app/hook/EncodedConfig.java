package app.hook;

import top.alvanix.floatingclouds.plugin.license.LicenseHelper;
import top.alvanix.floatingclouds.util.strfog.StrFog;

/**
 * The install binding of encrypted config values: the device fingerprint kept in the settings
 * record. INSTANCE is the lock of their decryption.
 */
public final class EncodedConfig {
    public static final EncodedConfig INSTANCE = new EncodedConfig();

    private EncodedConfig() {
    }

    /** The 32 bytes of the stored device fingerprint (64 hex characters), or null without one. */
    public static byte[] bindingBytes() {
        String hex = LicenseHelper.validateHexKey(ConfigStore2.getString((byte) 5, StrFog.get(1737)));
        return hex != null ? LicenseHelper.hexToBytes(hex) : null;
    }
}
