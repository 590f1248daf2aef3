package app.hook;

import android.graphics.Color;

/** Colour arithmetic. */
public final class ColorUtil {
    /** A per-thread buffer for XYZ conversions, filled by its user. */
    public static final ThreadLocal<double[]> xyzBuffer = new ThreadLocal<>();

    private ColorUtil() {
    }

    public static int setAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /** The foreground laid over the background ("source over"). */
    public static int composite(int foreground, int background) {
        int fgA = Color.alpha(foreground);
        int bgA = Color.alpha(background);
        int a = 255 - (255 - bgA) * (255 - fgA) / 255;
        return Color.argb(a,
                channel(Color.red(foreground), fgA, Color.red(background), bgA, a),
                channel(Color.green(foreground), fgA, Color.green(background), bgA, a),
                channel(Color.blue(foreground), fgA, Color.blue(background), bgA, a));
    }

    private static int channel(int fg, int fgA, int bg, int bgA, int a) {
        return a == 0 ? 0 : (255 * fg * fgA + bg * bgA * (255 - fgA)) / (a * 255);
    }
}
