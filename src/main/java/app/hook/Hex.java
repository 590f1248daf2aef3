package app.hook;

/** Hex text of bytes, and the ends of a text for masked display. */
public final class Hex {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private Hex() {
    }

    /** Lower-case hex, two characters a byte, no separator. */
    public static String encode(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /** The first n characters of s (all of a shorter s). */
    public static String prefix(int n, String s) {
        return s.substring(0, Math.min(n, s.length()));
    }

    /** The last n characters of s (all of a shorter s). */
    public static String suffix(int n, String s) {
        return s.substring(s.length() - Math.min(n, s.length()));
    }
}
