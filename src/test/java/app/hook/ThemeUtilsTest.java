/*
 * Tests the ThemeUtils colour helpers, ShadowRenderer's default paints and RelativeCornerSize,
 * using a Robolectric application context with native graphics.
 */
package app.hook;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeUtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Luminance, alpha-scaled blend, theme colour by resource. */
    @Test
    public void colourHelpers() {
        assertTrue(ThemeUtils.isLightColor(Color.WHITE));
        // Mid grey does not count as light, and neither does fully transparent black (0).
        assertFalse(ThemeUtils.isLightColor(0xff808080));
        assertFalse(ThemeUtils.isLightColor(0));
        // The 0.5 factor scales the overlay's alpha from 200/255 down to about 0.392. White under
        // that much black becomes 255 × 0.608 ≈ 155, which is 0x9b.
        assertEquals(0xff9b9b9b, ThemeUtils.blendWithAlpha(0.5f, Color.WHITE, 0xc8000000));
        // colorAccent is found in the application theme, so the default 7 is not used.
        assertEquals(0xff475d92, ThemeUtils.resolveColorAttr(ctx, android.R.attr.colorAccent, 7));
    }

    /** Inline colour from data; a missing attr gives the default, or for a view an error. */
    @Test
    public void colourAttributeBranches() {
        assertEquals(0xff000000, ThemeUtils.resolveColorAttr(ctx, android.R.attr.panelColorBackground, 7));
        // 0x7f010001 is not defined in the theme, so the default 7 is returned, while the view
        // variant throws instead.
        assertEquals(7, ThemeUtils.resolveColorAttr(ctx, 0x7f010001, 7));
        Exception e = assertThrows(IllegalArgumentException.class,
                () -> ThemeUtils.resolveViewColorAttr(new TextView(ctx), 0x7f010001));
        assertTrue(e.getMessage().startsWith("android.widget.TextView requires"));
    }

    /** Shadow black at alpha 68, 20, 0; blur paints fill with dither; corner by shorter side. */
    @Test
    public void shadowPaintsAndCornerSize() {
        // The default alphas are 0x44 (68) for ambient and 0x14 (20) for spot, and the main paint
        // starts at the ambient colour.
        ShadowRenderer r = new ShadowRenderer();
        assertEquals(0x44000000, r.ambientAlpha);
        assertEquals(0x14000000, r.spotAlpha);
        assertEquals(0, r.baseColor);
        assertEquals(0x44000000, r.paint.getColor());
        assertEquals(Paint.Style.FILL, r.copyPaint.getStyle());
        assertTrue(r.blurPaint.isDither() && r.copyPaint.isDither());
        RelativeCornerSize half = new RelativeCornerSize(0.5f);
        // The corner size is the fraction times the shorter side: 0.5 × 40 = 20.
        assertEquals(20f, half.getCornerSize(new RectF(0, 0, 100, 40)), 0f);
        // Equality and hash codes follow the fraction alone.
        assertEquals(new RelativeCornerSize(0.5f), half);
        assertEquals(new RelativeCornerSize(0.5f).hashCode(), half.hashCode());
        assertNotEquals(new RelativeCornerSize(0.25f), half);
    }
}
