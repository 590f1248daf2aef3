package app.hook;

import java.util.concurrent.Callable;

import top.alvanix.floatingclouds.plugin.license.LicenseHelper;

/** A licence check run on an executor. Mode 0: the verifier's code for the payload and key. */
public final class LicenseKeyCallable implements Callable<Object> {
    private final LicenseHelper.NativeVerifier verifier;
    private final byte[] payload;
    private final byte[] key;

    /** mode picks the variant; mode 0 is the only one. */
    public LicenseKeyCallable(LicenseHelper.NativeVerifier verifier, byte[] payload, byte[] key, int mode) {
        this.verifier = verifier;
        this.payload = payload;
        this.key = key;
    }

    @Override
    public Object call() {
        return Integer.valueOf(verifier.verify(payload, key));
    }
}
