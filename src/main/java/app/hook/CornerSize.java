package app.hook;

import android.graphics.RectF;

/** The corner size of a shape for its bounds. */
public interface CornerSize {
    float getCornerSize(RectF bounds);
}
