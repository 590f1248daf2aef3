package top.alvanix.floatingclouds.plugin.license;

import android.content.Context;

import app.hook.ConfigStore2;
import app.hook.CryptoUtil;
import app.hook.Hex;
import app.hook.KeyAliases;
import app.hook.KeyCache;
import app.hook.LicenseProbe;
import app.hook.LicenseResolver;
import app.hook.RewriteTask;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.text.Charsets;

import org.json.JSONObject;

import top.alvanix.floatingclouds.util.strfog.StrFog;

/**
 * The licence state kept by the checks ("KnowledgePool" in the log): the state, the server-fed
 * data a refusal drops (licence probe 7), the settings the licence requests read, and the
 * activation request. INSTANCE is the lock of state changes.
 */
public final class LicenseStore {
    public static final LicenseStore INSTANCE = new LicenseStore();

    /** IDLE: no licence in force or not known yet; READY: ACTIVE or GRACE; REFUSED: data dropped. */
    public enum State { IDLE, READY, REFUSED }

    public static volatile State state = State.IDLE;
    public static volatile String token;
    public static volatile String signature;
    public static volatile String lastError;
    public static volatile JSONObject profile;
    public static volatile Object pending;
    public static volatile Object session;
    public static final List<Slot> slots = new ArrayList<>();
    public static final Collection<Object> waiters = new ArrayList<>();
    public static final Collection<Object> events = new ArrayDeque<>();
    public static final Collection<Object> pendingEvents = new ArrayDeque<>();
    public static volatile boolean threadStarted;
    public static final String threadName = "fs-lic-check";
    /** Pause of the check loop between two evaluations. */
    public static final long CHECK_INTERVAL_MS = 3_600_000L;

    private LicenseStore() {
    }

    public static final class Slot {
        public Object value;
        public Object owner;
    }

    /** Drops the cached verify results. */
    public static void clearCaches() {
        LicenseHelper.cache.clear();
    }

    /** Leaves REFUSED and starts the check loop again (licence probe 24). */
    public static void restartChecks() {
        synchronized (INSTANCE) {
            state = State.IDLE;
        }
        new LicenseProbe(24).call();
    }

    /**
     * Evaluates the licence and publishes the state: READY for ACTIVE or GRACE, REFUSED for
     * EXPIRED, REVOKED or INVALID (dropping the data through licence probe 7), else IDLE. REFUSED
     * stays until restartChecks. Blocks up to 3 s (LicenseChecker.currentStatus).
     */
    public static Object computeState() {
        if (state == State.REFUSED) {
            return State.REFUSED;
        }
        State next;
        switch (LicenseChecker.currentStatus().status) {
            case ACTIVE:
            case GRACE:
                next = State.READY;
                break;
            case EXPIRED:
            case REVOKED:
            case INVALID:
                new LicenseProbe(7).call();
                return State.REFUSED;
            default:
                next = State.IDLE;
        }
        synchronized (INSTANCE) {
            if (state != State.REFUSED) {
                state = next;
            }
            return state;
        }
    }

    /** The profile's field numbered index, or null without a profile or a non-empty field. */
    public String readField(int index) {
        JSONObject current = profile;
        String value = current != null ? findValue(current, String.valueOf(index)) : "";
        return value.length() != 0 ? value : null;
    }

    /** The text under key or its alias in o; "" when absent. */
    public static String findValue(JSONObject o, String key) {
        String found = KeyAliases.INSTANCE.findKey(o, key);
        return found != null ? o.optString(found, "") : "";
    }

    /** A setting of the settings record (type 5), or null. */
    public static String readSetting(String key) {
        return ConfigStore2.getString((byte) 5, key);
    }

    /** Name of the app-key header of licence requests; sent only with a non-empty value too. */
    public static String appKeyHeaderName() {
        return readSetting("app_key_header");
    }

    public static String appKeyHeaderValue() {
        return readSetting("app_key");
    }

    /**
     * The activation request, run by the activation worker off the main thread. It posts the code
     * with the device's public key, fingerprint, a nonce and the device signature over code,
     * fingerprint and nonce to the licence URL of the settings ("license_url"). Only a reply that
     * the native verifier accepts for this device is stored (record 2, then the code and the
     * fingerprint in the settings) and ends as the status check's outcome; every refusal, error
     * or missing setting ends as a Failure and stores nothing.
     */
    public static LicenseOutcome activate(Context ctx, String code) {
        String url = readSetting("license_url");
        if (url == null || url.isEmpty()) {
            return new LicenseOutcome.Failure("no licence server set");
        }
        DeviceKeyManager keys = new DeviceKeyManager();
        byte[] fingerprint = keys.ensureDeviceKeyPair(ctx) ? DeviceKeyStore.Companion.publicKeyDigest() : null;
        byte[] publicDer = keys.signPublicKeyDer(ctx);
        if (fingerprint == null || publicDer == null) {
            return new LicenseOutcome.Failure("no device key");
        }
        Base64.Encoder base64 = Base64.getEncoder();
        byte[] nonce = new byte[16];
        CryptoUtil.RANDOM.nextBytes(nonce);
        String fingerprintHex = Hex.encode(fingerprint);
        String nonceText = base64.encodeToString(nonce);
        byte[] signed = keys.signWith(ctx, (code + '\n' + fingerprintHex + '\n' + nonceText).getBytes(Charsets.UTF_8));
        JSONObject body = new JSONObject();
        try {
            body.put("code", code).put("fingerprint", fingerprintHex).put("publicKey", base64.encodeToString(publicDer))
                    .put("nonce", nonceText).put("account", LicenseResolver.resolveLicenseWithLoader(null))
                    .put("signature", signed != null ? base64.encodeToString(signed) : null);
        } catch (Exception e) {
            return new LicenseOutcome.Failure("request: " + e.getClass().getSimpleName());
        }
        FetchResult reply = LicenseHttpClient.INSTANCE.post(url, body.toString().getBytes(Charsets.UTF_8));
        if (reply instanceof FetchResult.NetworkFailure) {
            return new LicenseOutcome.Failure("network: " + ((FetchResult.NetworkFailure) reply).error);
        }
        FetchResult.Http http = (FetchResult.Http) reply;
        if (http.code < 200 || http.code >= 300 || http.body == null) {
            return new LicenseOutcome.Failure("HTTP " + http.code);
        }
        int verdict = LicenseHelper.FcNativeVerifier.INSTANCE.verify(http.body, fingerprint);
        if (verdict != 0) {
            return new LicenseOutcome.Failure("licence refused: " + verdict);
        }
        Map<String, String> fields = new HashMap<>();
        fields.put(StrFog.get(1739), code);
        fields.put(StrFog.get(1737), fingerprintHex);
        if (!ConfigStore2.transaction(false, new RewriteTask((byte) 2, new KeyCache.KeyResult(0, http.body)))
                || !ConfigStore2.putAll((byte) 5, fields)) {
            return new LicenseOutcome.Failure("not stored");
        }
        LicenseInfo.LicenseStatus status = LicenseChecker.currentStatus().status;
        return status == LicenseInfo.LicenseStatus.ACTIVE || status == LicenseInfo.LicenseStatus.GRACE
                ? new LicenseOutcome.Success() : new LicenseOutcome.Failure(String.valueOf(status));
    }
}
