package app.hook;

import android.graphics.Path;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public final class PathInterpolators {
    private PathInterpolators() {
    }

    public static Interpolator createCubic(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }

    public static Interpolator createFromPath(Path path) {
        return new PathInterpolator(path);
    }
}
