/*
 * Builds a LicenseResult snapshot from three things held in ConfigStore2: the stored license
 * payload, the JSON license details and an AES-GCM encrypted config string. currentStatus parses
 * the payload once to get the signature and expiry shown in the result. It then runs the native
 * verifier on a single-thread executor with a 3-second limit. The exit code, the record's binding
 * hash, its expiry and the license id decide the status. Last, it decrypts the encoded string with
 * a key derived from the cached master key. Verification exceptions and timeouts give UNKNOWN, and
 * decryption failures give a null info field.
 */
package top.alvanix.floatingclouds.plugin.license;

import app.hook.ArrayUtils;
import kotlin.text.Charsets;
import app.hook.Checks;
import app.hook.ConfigStore2;
import app.hook.CryptoUtil;
import app.hook.EncodedConfig;
import app.hook.EventLogger;
import app.hook.Failures;
import app.hook.KeyCache;
import app.hook.LicenseKeyCallable;
import app.hook.LicenseResolver;
import app.hook.LogBridge;
import app.hook.NamedThreadFactory;
import app.hook.Outcome;
import app.hook.StringUtils;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import top.alvanix.floatingclouds.nativeapi.FcNative;
import top.alvanix.floatingclouds.nativeapi.Hkdf;
import top.alvanix.floatingclouds.util.strfog.StrFog;

/**
 * Checks and reports the current license status.
 */
public final class LicenseChecker {

    public static final LicenseChecker INSTANCE = new LicenseChecker();

    public static volatile DeviceKeyManager listener;
    public static int counter;

    /**
     * Snapshot returned by {@link #currentStatus()}. Contains a
     * {@link LicenseInfo.LicenseStatus} plus a handful of derived display fields.
     */
    public static final class LicenseResult {
        public final LicenseInfo.LicenseStatus status;

        /** Decrypted value read from the encoded config store, or {@code null}. */
        public final String info;

        /** Signature taken from the parsed license record, or {@code null}. */
        public final String signature;

        /** License expiry timestamp in milliseconds, or {@code null} if unknown. */
        public final Long expiresAt;

        public LicenseResult(LicenseInfo.LicenseStatus status, String info,
                             String signature, Long expiresAt) {
            StrFog.get(2257);
            this.status = status;
            this.info = info;
            this.signature = signature;
            this.expiresAt = expiresAt;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // status is compared by identity and the other three fields through Checks.areEqual,
            // so two snapshots are equal only when all four fields match.
            if (!(o instanceof LicenseResult)) {
                return false;
            }
            LicenseResult other = (LicenseResult) o;
            if (status != other.status) {
                return false;
            }
            if (!Checks.areEqual(info, other.info)) {
                return false;
            }
            if (!Checks.areEqual(signature, other.signature)) {
                return false;
            }
            if (!Checks.areEqual(expiresAt, other.expiresAt)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // status is dereferenced here, so it must be non-null; each nullable field adds 0 when
            // null, which keeps the hash in step with equals.
            int result = status.hashCode() * 31;
            result = (result + (info == null ? 0 : info.hashCode())) * 31;
            result = (result + (signature == null ? 0 : signature.hashCode())) * 31;
            return result + (expiresAt != null ? expiresAt.hashCode() : 0);
        }

        @Override
        public final String toString() {
            // Prints lengths instead of contents, and -1 for any null field, so a logged result
            // does not show the decrypted value or the signature; for example, status ACTIVE, a
            // 5-char info, a null signature and expiry 1000 give AI(ACTIVE,5/-1/1000).
            return "AI(" + status
                    + ',' + (info != null ? info.length() : -1)
                    + '/' + (signature != null ? signature.length() : -1)
                    + '/' + (expiresAt != null ? expiresAt : -1L)
                    + ')';
        }
    }

    /**
     * Evaluate the current license state synchronously.
     *
     * <p>This method:
     * <ol>
     *   <li>reads the cached payload from {@link ConfigStore2};
     *   <li>returns {@code NOT_ACTIVATED} if no payload exists;
     *   <li>returns {@code UNKNOWN} if the payload is flagged by {@link KeyCache}, exceeds 8 192 bytes
     *       or cannot be verified;
     *   <li>invokes {@link LicenseHelper.FcNativeVerifier#verify} on a single-thread executor with a
     *       hard 3-second timeout;
     *   <li>maps the native exit code to a {@link LicenseInfo.LicenseStatus};
     *   <li>cross-checks the record binding, expiry time and license id.
     * </ol>
     *
     * <p><strong>Never call this on the main thread.</strong> It blocks until
     * the native verifier responds or the 3-second timeout elapses.
     *
     * @return a non-null {@link LicenseResult}
     */
    public static LicenseResult currentStatus() {
        LicenseHelper helper = LicenseHelper.INSTANCE;

        // ---- Parse the cached payload for display purposes ------------------
        byte[] cachedPayload = LicenseHelper.readCachedPayload();

        LicenseInfo.LicenseRecord parsedRecord = null;
        if (cachedPayload != null) {
            SecureRandom rng = CryptoUtil.RANDOM;
            String payloadKey = ConfigStore2.mapKey("payload");
            String sigKey = ConfigStore2.mapKey("sig");
            // extractBase64 receives the mapped names of the payload and sig fields; a null result
            // leaves parsedRecord null, and the result's signature and expiresAt are then null
            // too.
            byte[] exportData = CryptoUtil.extractBase64(payloadKey, sigKey, cachedPayload);
            if (exportData != null) {
                parsedRecord = LicenseInfo.parseRecord(exportData);
            }
        }

        // ---- Evaluate license status via native verification ----------------
        LicenseHelper.FcNativeVerifier verifier = LicenseHelper.FcNativeVerifier.INSTANCE;
        // The clock is read once, so every expiry comparison below uses the same instant.
        long now = System.currentTimeMillis();
        StrFog.get(1870);
        // When this read returns null, verification is skipped and the status stays NOT_ACTIVATED.
        byte[] payload = LicenseHelper.readCachedPayload();
        LicenseInfo.LicenseStatus status = LicenseInfo.LicenseStatus.NOT_ACTIVATED;
        // A break out of this labeled block goes straight to decryption once the status is final;
        // reaching the end of the block sets status from verdict instead.
        evaluation:
        if (payload != null) {
            LicenseInfo.LicenseDetails info = LicenseHelper.readLicenseInfo();
            boolean payloadEmpty = payload.length == 0;
            LicenseInfo.LicenseStatus verdict = LicenseInfo.LicenseStatus.UNKNOWN;
            if (!payloadEmpty) {
                // A non-empty payload flagged by KeyCache is logged with its length and the key
                // cache epoch, then reported UNKNOWN without any native call.
                if (KeyCache.isFlagged(payload)) {
                    EventLogger.INSTANCE.logEvent(33, 3, 2, payload.length, KeyCache.epoch, 0, null);
                    status = verdict;
                    break evaluation;
                }
            }
            // Native verification runs only when the native layer is ready and the payload is 1 to
            // 8192 bytes long; otherwise the status falls through as UNKNOWN.
            if (FcNative.ready
                    && payload.length != 0
                    && payload.length <= 8192) {
                String keyHex = info != null ? info.keyHex : null;
                // The key must be exactly 64 hex characters, which decode to 32 bytes; a missing
                // details record or an invalid digit leaves the status UNKNOWN.
                if (keyHex != null
                        && keyHex.length() != 0
                        && keyHex.length() == 64) {
                    byte[] keyBytes = LicenseHelper.hexToBytes(keyHex);
                    if (keyBytes != null) {
                        String payloadKey2 = ConfigStore2.mapKey("payload");
                        String sigKey2 = ConfigStore2.mapKey("sig");
                        // Both mapped names must be non-empty, because the exit-code-0 path uses
                        // them to pull the record out of the verified payload.
                        if (payloadKey2 != null && payloadKey2.length() != 0
                                && sigKey2 != null && sigKey2.length() != 0) {
                            // Verify in a background thread with a 3-second timeout.
                            ExecutorService exec = Executors.newSingleThreadExecutor(new NamedThreadFactory(6));
                            Integer code = null;
                            try {
                                // The callable runs the verifier on the executor thread;
                                // future.get waits at most 3000 ms and unboxes the result as a
                                // Number.
                                Future<?> future = exec.submit(new LicenseKeyCallable(verifier, payload, keyBytes, 0));
                                Checks.checkNotNull(future, StrFog.get(2271));
                                code = ((Number) future.get(3000L, TimeUnit.MILLISECONDS)).intValue();
                            } catch (Throwable e) { // TimeoutException, CancellationException
                                // falls back to UNKNOWN below
                            }
                            // Runs after both success and timeout, releasing the executor and
                            // interrupting a task that is still running.
                            exec.shutdownNow();
                            if (code != null) {
                                LogBridge.info(LicenseHelper.resultPrefix + code);

                                LicenseInfo.LicenseStatus state = LicenseInfo.LicenseStatus.GRACE;
                                LicenseInfo.LicenseStatus state2 =
                                        LicenseInfo.LicenseStatus.ACTIVE;
                                LicenseInfo.LicenseStatus state3 =
                                        LicenseInfo.LicenseStatus.INVALID;
                                // Exit code 0 goes on to inspect the record, and 2, 3 or 4 gives
                                // INVALID; any other non-zero code, such as 1 or 5, leaves the
                                // verdict UNKNOWN.
                                if (code != 0) {
                                    if (code == 2 || code == 3 || code == 4) {
                                        verdict = state3;
                                    }
                                } else {
                                    // The record is taken from the payload that was just verified,
                                    // not from parsedRecord; if extraction or parsing fails,
                                    // recordState stays NOT_ACTIVATED even though verification
                                    // returned 0.
                                    byte[] exportData2 = CryptoUtil.extractBase64(payloadKey2, sigKey2, payload);
                                    LicenseInfo.LicenseRecord record = exportData2 != null ? LicenseInfo.parseRecord(exportData2) : null;
                                    String bindingHash = LicenseInfo.expectedHash;
                                    boolean isRevoked = info != null && info.revoked;
                                    LicenseInfo.LicenseStatus recordState = LicenseInfo.LicenseStatus.NOT_ACTIVATED;
                                    // Evaluate the license according to priority rules
                                    if (record != null) {
                                        // A revoked flag in the stored details wins over every
                                        // expiry and hash check.
                                        if (isRevoked) {
                                            recordState = LicenseInfo.LicenseStatus.REVOKED;
                                        } else if (!Checks.areEqual(record.bindingHash, LicenseInfo.expectedHash)) {
                                            // When bindingHash differs from expectedHash, expiry
                                            // decides: ACTIVE before expiresAt, GRACE for the next
                                            // 1,296,000,000 ms (15 days), and EXPIRED after that;
                                            // for example, expiresAt 1,000,000 and now 500,000,000
                                            // give GRACE.
                                            long expiresAt = record.expiresAt;
                                            if (now < expiresAt) {
                                                recordState = state2;
                                            } else if (now < expiresAt + 1296000000L) {
                                                recordState = state;   // within the grace period
                                            } else {
                                                recordState = LicenseInfo.LicenseStatus.EXPIRED;
                                            }
                                        } else {
                                            // A record matching the expected hash does not expire.
                                            recordState = state2;
                                        }
                                    }
                                    verdict = recordState;
                                }
                                // Double-check the license id against the live config.
                                LicenseInfo.LicenseStatus resolveLicenseWithLoader = verdict;
                                // Only ACTIVE and GRACE are cross-checked: if the details hold a
                                // licenseId and the resolver returns a different non-blank id, the
                                // status drops to INVALID; a null or blank resolved id leaves it
                                // unchanged.
                                if (resolveLicenseWithLoader == state2 || resolveLicenseWithLoader == state) {
                                    String signatureKey = info != null ? info.licenseId : null;
                                    if (signatureKey != null && signatureKey.length() != 0) {
                                        String resolvedKey = LicenseResolver.resolveLicenseWithLoader(null);
                                        if (resolvedKey != null && !StringUtils.isBlank(resolvedKey) && !resolvedKey.equals(signatureKey)) {
                                            resolveLicenseWithLoader = state3;
                                        }
                                    }
                                }
                                status = resolveLicenseWithLoader;
                                // The raw exit code was logged above, so the log holds both the
                                // code and the status mapped from it.
                                LogBridge.info(LicenseHelper.statusPrefix + status);
                                break evaluation;
                            }
                        }
                    }
                }
            }
            status = verdict;
        }

        // ---- Decrypt the encoded config value -------------------------------
        String encoded = ConfigStore2.getString((byte) 5, StrFog.get(1735));
        String decrypted = null;
        if (encoded != null) {
            // Decryption holds the EncodedConfig.INSTANCE monitor for its whole run.
            synchronized (EncodedConfig.INSTANCE) {
                try {
                    if (encoded.length() != 0) {
                        byte[] blob = Base64.getDecoder().decode(encoded);
                        // Layout: version byte 1, 12-byte IV, then ciphertext with GCM tag.
                        if (blob.length > 29 && blob[0] == 1) {
                            // For example, a 40-byte blob gives the IV from bytes 1 to 12 and 27
                            // ciphertext bytes, the last 16 of which are the tag; the length check
                            // above means at least 17 ciphertext bytes.
                            byte[] iv = ArrayUtils.copyOfRange(blob, 1, 13);
                            byte[] cipherText = ArrayUtils.copyOfRange(blob, 13, blob.length);
                            // The binding bytes are the GCM additional authenticated data and also
                            // the HKDF input below, so a blob made under another binding fails the
                            // tag check.
                            byte[] aad = EncodedConfig.bindingBytes();
                            if (aad != null) {
                                Object keyResult = null;
                                try {
                                    // Any exception while loading the master key or deriving the
                                    // key becomes a Failure; the key is then null and decryption
                                    // is skipped.
                                    byte[] masterKey = KeyCache.loadMasterKey();
                                    if (masterKey != null) {
                                        byte[] binding = EncodedConfig.bindingBytes();
                                        if (binding != null) {
                                            byte[] derived = Hkdf.hkdfSha256(masterKey, null, binding);
                                            keyResult = new SecretKeySpec(derived, "AES");
                                        }
                                    }
                                } catch (Throwable e) {
                                    keyResult = Failures.create(e);
                                }
                                SecretKey key = (SecretKey) (keyResult instanceof Outcome.Failure ? null : keyResult);
                                if (key != null) {
                                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                                    // With a 128-bit tag, doFinal throws AEADBadTagException when
                                    // the key, IV, AAD or ciphertext do not match, and the outer
                                    // catch turns that into a null info.
                                    cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
                                    cipher.updateAAD(aad);
                                    byte[] plain = cipher.doFinal(cipherText);
                                    Checks.checkNotNull(plain, StrFog.get(1392));
                                    String text = new String(plain, Charsets.UTF_8);
                                    // An empty plaintext is treated the same as no value.
                                    if (text.length() > 0) {
                                        decrypted = text;
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    decrypted = null;
                }
            }
        }

        // ---- Build the snapshot ---------------------------------------------
        String signature = parsedRecord != null ? parsedRecord.signature : null;
        Long expiresAt = parsedRecord != null ? Long.valueOf(parsedRecord.expiresAt) : null;
        return new LicenseResult(status, decrypted, signature, expiresAt);
    }


}
