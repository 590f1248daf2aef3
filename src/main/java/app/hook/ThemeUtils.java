/*
 * Theme color helpers. Two methods resolve a theme attribute to a color int, preferring a
 * referenced color resource over the attribute's inline data. One method classifies a color as
 * light by its luminance, and one composites a color with scaled alpha over a background.
 */
package app.hook;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public final class ThemeUtils {
    public static int resolveColorAttr(Context context, int attrResId, int defaultColor) {
        Integer resolvedColor;
        TypedValue typedValue = TypedValues.resolve(context, attrResId);
        if (typedValue != null) {
            int attributeResourceId = typedValue.resourceId;
            // A nonzero resourceId means the attribute points to a color resource, which is looked
            // up through ResourceColors; otherwise the color value is held in data itself.
            Integer colorInt = attributeResourceId != 0 ? ResourceColors.Compat.getColor(context, attributeResourceId) : typedValue.data;
            resolvedColor = colorInt;
        } else {
            resolvedColor = null;
        }
        // defaultColor is returned only when TypedValues.resolve gives null.
        return resolvedColor != null ? resolvedColor.intValue() : defaultColor;
    }

    public static int resolveViewColorAttr(View view, int attrResId) {
        Context context = view.getContext();
        // Unlike resolveColorAttr there is no default; the view's class name is passed to
        // resolveOrThrow.
        TypedValue typedValue = TypedValues.resolveOrThrow(view.getContext(), attrResId, view.getClass().getCanonicalName());
        int attributeResourceId = typedValue.resourceId;
        return attributeResourceId != 0 ? ResourceColors.Compat.getColor(context, attributeResourceId) : typedValue.data;
    }

    // Converts the sRGB color to XYZ and treats it as light when its luminance (Y) exceeds 0.5.
    public static boolean isLightColor(int colorInt) {
        // Zero, which is fully transparent black, is reported as not light without any conversion.
        if (colorInt == 0) {
            return false;
        }
        ThreadLocal threadLocal = ColorUtil.xyzBuffer;
        // The per-thread buffer is reused across calls and created on first use.
        double[] outXyz = (double[]) threadLocal.get();
        if (outXyz == null) {
            outXyz = new double[3];
            threadLocal.set(outXyz);
        }
        int red = Color.red(colorInt);
        int green = Color.green(colorInt);
        int blue = Color.blue(colorInt);
        if (outXyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }
        double redLinear = red / 255.0d;
        if (redLinear < 0.04045d) {
            redLinear /= 12.92d;
        } else {
            double gammaDivisor = 1.055d;
            redLinear = Math.pow((redLinear + 0.055d) / gammaDivisor, 2.4d);
        }
        double greenLinear = green / 255.0d;
        if (greenLinear < 0.04045d) {
            greenLinear /= 12.92d;
        } else {
            double gammaDivisor = 1.055d;
            greenLinear = Math.pow((greenLinear + 0.055d) / gammaDivisor, 2.4d);
        }
        double blueSrgb = blue / 255.0d;
        double blueLinear = blueSrgb < 0.04045d ? blueSrgb / 12.92d : Math.pow((blueSrgb + 0.055d) / 1.055d, 2.4d);
        outXyz[0] = ((greenLinear * 0.3576d) + (redLinear * 0.4124d) + (0.1805d * blueLinear)) * 100.0d;
        outXyz[1] = ((greenLinear * 0.7152d) + (redLinear * 0.2126d) + (0.0722d * blueLinear)) * 100.0d;
        outXyz[2] = ((redLinear * 0.0193d) + (greenLinear * 0.1192d) + (blueLinear * 0.9505d)) * 100.0d;
        // For example, white linearizes to 1.0 per channel, giving Y = 100 and true; mid-gray 128
        // linearizes to about 0.216, giving Y ≈ 21.6 and false.
        return outXyz[1] / 100.0d > 0.5d;
    }

    public static int blendWithAlpha(float alphaFactor, int backgroundColor, int foregroundColor) {
        // The foreground's own alpha is scaled, not replaced: alpha 255 at factor 0.5 becomes
        // round(127.5) = 128 before compositing over the background.
        return ColorUtil.composite(ColorUtil.setAlpha(foregroundColor, Math.round(Color.alpha(foregroundColor) * alphaFactor)), backgroundColor);
    }
}
