package app.hook;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.Resources;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MotionEasingTest {
    /** Missing attr gives the default, a colour is refused, a colour list is no interpolator. */
    @Test
    public void resolvesThemeAttributeOrFallsBack() {
        Context c = RuntimeEnvironment.getApplication();
        Interpolator fallback = new LinearInterpolator();
        assertSame(fallback, MotionEasing.resolveInterpolator(c, 0x7f010001, fallback));
        Exception e = assertThrows(IllegalArgumentException.class,
                () -> MotionEasing.resolveInterpolator(c, android.R.attr.colorAccent, fallback));
        assertTrue(e.getMessage().startsWith("Motion easing theme attribute must be an @interpolator"));
        assertThrows(Resources.NotFoundException.class,
                () -> MotionEasing.resolveInterpolator(c, android.R.attr.textColorPrimary, fallback));
    }

    /** Function form is "name(...)"; control points lie in 0..1. */
    @Test
    public void easingStringRules() {
        assertTrue(MotionEasing.isFunctionCall("path(M0,0 L1,1)", "path"));
        assertFalse(MotionEasing.isFunctionCall("paths(x)", "path"));
        assertFalse(MotionEasing.isFunctionCall("path(x", "path"));
        assertEquals(0.2f, MotionEasing.parseControlPoint(new String[] {"0", "0.2"}, 1), 0f);
        assertThrows(IllegalArgumentException.class, () -> MotionEasing.parseControlPoint(new String[] {"1.5"}, 0));
    }
}
