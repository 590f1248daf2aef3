/*
 * Checks how SvgPathUtils.PathSegment turns SVG move and arc segments into an Android Path. Native
 * graphics mode is used so that PathMeasure measures real geometry. trace samples each contour,
 * collects the bounding box and total length, and formats them for comparison as strings.
 */
package app.hook;

import static org.junit.Assert.*;

import android.graphics.Path;
import android.graphics.PathMeasure;

import app.hook.SvgPathUtils.PathSegment;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgPathUtilsTest {
    private static PathSegment s(char c, float... p) {
        return new PathSegment(c, p);
    }

    /** "left,top,right,bottom length", sampled along the drawn curve. */
    private static String trace(PathSegment... segments) {
        Path path = new Path();
        PathSegment.toPath(segments, path);
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        float length = 0;
        float[] pos = new float[2];
        PathMeasure m = new PathMeasure(path, false);
        do {
            // Takes 401 samples per contour, including both ends; a contour of zero length is
            // skipped.
            for (int i = 0; i <= 400 && m.getLength() > 0; i++) {
                m.getPosTan(m.getLength() * i / 400, pos, null);
                b[0] = Math.min(b[0], pos[0]);
                b[1] = Math.min(b[1], pos[1]);
                b[2] = Math.max(b[2], pos[0]);
                b[3] = Math.max(b[3], pos[1]);
            }
            length += m.getLength();
        } while (m.nextContour());
        // A path with no drawn length reports "empty" instead of the untouched MAX_VALUE bounds.
        return length == 0 ? "empty" : String.format(Locale.ROOT, "%.1f,%.1f,%.1f,%.1f %.0f", b[0], b[1], b[2], b[3], length);
    }

    /** "M0,0 A10,10 0 0 1 20,0" is the upper half circle of radius 10. */
    @Test
    public void arcBecomesHalfCircle() {
        // A half circle of radius 10 has length π × 10 ≈ 31.4, which prints as 31.
        assertEquals("0.0,-10.0,20.0,0.0 31", trace(s('M', 0, 0), s('A', 10, 10, 0, 0, 1, 20, 0)));
    }

    /** Flags pick centre and direction; small radii grow; 'a' is relative; equal ends add nothing. */
    @Test
    public void arcFlagsRadiiAndRelativeArc() {
        // A chord of 12 with radius 10 puts the centre at (6, -8). The large arc therefore rises
        // to y = -18 and spans 10 × (2π − 1.287) ≈ 50; the small arcs below bulge only 2 units and
        // measure about 13.
        assertEquals("-4.0,-18.0,16.0,0.0 50", trace(s('M', 0, 0), s('A', 10, 10, 0, 1, 1, 12, 0)));
        assertEquals("0.0,-2.0,12.0,0.0 13", trace(s('M', 0, 0), s('A', 10, 10, 0, 0, 1, 12, 0)));
        assertEquals("0.0,0.0,12.0,2.0 13", trace(s('M', 0, 0), s('A', 10, 10, 0, 0, 0, 12, 0)));
        // Radius 1 is too small for a 20-unit chord, so it is scaled up to 10, giving the same
        // half circle as above.
        assertEquals("0.0,-10.0,20.0,0.0 31", trace(s('M', 0, 0), s('A', 1, 1, 0, 0, 1, 20, 0)));
        // The relative 'a' adds the current point (5, 5), so the arc ends at (25, 5).
        assertEquals("5.0,-5.0,25.0,5.0 31", trace(s('M', 5, 5), s('a', 10, 10, 0, 0, 1, 20, 0)));
        // An arc that ends at its own start draws nothing.
        assertEquals("empty", trace(s('M', 3, 3), s('A', 10, 10, 0, 0, 1, 3, 3)));
    }
}
