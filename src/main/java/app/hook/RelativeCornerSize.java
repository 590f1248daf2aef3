/*
 * Gives a corner size proportional to a shape's bounds; equality and hashing depend only on the
 * stored ratio.
 */
package app.hook;

import android.graphics.RectF;

import java.util.Arrays;

public final class RelativeCornerSize implements CornerSize {
    public final float ratio;

    public RelativeCornerSize(float f) {
        this.ratio = f;
    }

    @Override
    public final float getCornerSize(RectF rectF) {
        // Uses the shorter side, so a 100 by 40 rectangle with ratio 0.5 gives a corner size of
        // 20.
        return Math.min(rectF.width(), rectF.height()) * this.ratio;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof RelativeCornerSize) {
            return this.ratio == ((RelativeCornerSize) obj).ratio;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Float.valueOf(this.ratio)});
    }
}
