/*
 * Derives a 32-byte key with HMAC-SHA256 in extract-then-expand form, and parses a byte envelope
 * into an ordered map. The envelope is an 8-byte magic, a little-endian version and a run of
 * type-length-value records. The magic is accepted by text comparison with a stored string, or,
 * when that fails and the native side is ready, by a native check. Envelope is a plain value
 * holder for three header bytes and a body.
 */
package top.alvanix.floatingclouds.nativeapi;

import app.hook.Checks;
import kotlin.text.Charsets;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import top.alvanix.floatingclouds.util.strfog.StrFog;

/**
 * HKDF-SHA256 与信封拆包。
 */
public final class Hkdf {

    /**
     * RFC 5869：先extract再T(i)=HMAC(prk,T(i-1)||info||ctr)拼够32字节
     */
    public static byte[] hkdfSha256(byte[] ikm, byte[] salt, byte[] info) throws InvalidKeyException, NoSuchAlgorithmException {
        final int hashLen = 32; // SHA-256
        final Mac mac = Mac.getInstance("HmacSHA256");
        // extract: prk=HMAC(salt, ikm);salt缺省为32个0字节
        final byte[] saltKey = (salt != null) ? salt : new byte[hashLen];
        mac.init(new SecretKeySpec(saltKey, "HmacSHA256"));
        final byte[] prk = mac.doFinal(ikm);
        // expand: T(i)=HMAC(prk, T(i-1)||info||ctr);ctr从1起直到填满hashLen
        mac.init(new SecretKeySpec(prk, "HmacSHA256"));
        final byte[] okm = new byte[hashLen];
        byte[] t = new byte[0];
        int filled = 0;
        // One HMAC-SHA256 block is already 32 bytes, so this loop runs once, with ctr 1 and an
        // empty t; take is 32, filled becomes 32, and the loop ends.
        for (int ctr = 1; filled < hashLen; ctr++) {
            // reset clears pending input but keeps the prk key set above, so each block restarts
            // from the same key.
            mac.reset();
            mac.update(t);
            mac.update(info);
            mac.update((byte) ctr);
            t = mac.doFinal();
            final int take = Math.min(t.length, hashLen - filled);
            System.arraycopy(t, 0, okm, filled, take);
            filled += take;
        }
        return okm;
    }

    /**
     * 格式：magic(8)||ver(u32)||[type:u8,len:u32,val:len]*
     *
     * @param data 待解析的字节
     * @return 记录表;magic不符、版本不为1或解析后仍有剩余字节时返回null
     */
    public static LinkedHashMap parseRecords(byte[] data) {
        StrFog.get(1234);
        // Fewer than 12 bytes cannot hold the magic and version, so the method returns here before
        // any read could underflow.
        if (data.length < 8 + 4) return null;
        final ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        final byte[] magic = new byte[8];
        in.get(magic);
        boolean enveloped = new String(magic, Charsets.US_ASCII).equals(StrFog.get(471));
        if (!enveloped) {
            StrFog.get(1242);
            StrFog.get(1242);
            enveloped = FcNative.ready && FcNative.nativeConsumeCmp(-6793235604293635531L, magic);
        }
        // The version is read only for an accepted magic; for a rejected one the method still ends
        // in null at the return below.
        if (enveloped && in.getInt() != 1) return null;  // ver
        final LinkedHashMap result = new LinkedHashMap();
        if (enveloped) {
            // A record header needs 5 bytes; if 1 to 4 bytes are left, the loop stops and the
            // final check returns null.
            while (in.remaining() >= 5) {
                final byte type = in.get();
                final int len = in.getInt();
                // An out-of-range length (even one that only the missing value exceeds) makes the
                // result null, never a partial map.
                if (len < 0 || len > in.remaining()) return null; // 长度越界
                final byte[] val = new byte[len];
                in.get(val);
                // A repeated type replaces the earlier value but keeps its first position.
                // Example: after the header, the bytes 07 03 00 00 00 AA BB CC give {7=[AA,BB,CC]}
                // with nothing left over, so the map is returned.
                result.put(type, val);
            }
        }
        return (enveloped && in.remaining() == 0) ? result : null;
    }

    /**
     * 信封头:ver、kekScheme、alg,加上原样保存的body
     */
    public static final class Envelope {
        public final byte version;
        public final byte kekScheme;
        public final byte alg;
        public final byte[] body;

        public Envelope(byte version, byte kekScheme, byte alg, byte[] body) {
            StrFog.get(1222);
            this.version = version;
            this.kekScheme = kekScheme;
            this.alg = alg;
            // The caller's array is kept as it is, so later changes to that array show up in this
            // object.
            this.body = body;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Envelope)) return false;
            Envelope other = (Envelope) o;
            if (version != other.version) return false;
            if (kekScheme != other.kekScheme) return false;
            if (alg != other.alg) return false;
            if (!Checks.areEqual(body, other.body)) return false;
            return true;
        }

        @Override
        public final int hashCode() {
            // Folds the three header bytes with multiplier 31, then adds the content hash of body.
            int result = Byte.hashCode(version) * 31;
            result = (Byte.hashCode(kekScheme) + result) * 31;
            result = (Byte.hashCode(alg) + result) * 31;
            return Arrays.hashCode(body) + result;
        }

        @Override
        public final String toString() { return "Envelope(ver=" + version + ", kekScheme=" + kekScheme + ", alg=" + alg + ", body=" + Arrays.toString(body) + ")"; }
    }
}
