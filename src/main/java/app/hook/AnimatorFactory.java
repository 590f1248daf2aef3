/*
 * Builds an ObjectAnimator that moves the target's property along the points of the given Path.
 */
package app.hook;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.util.Property;

public final class AnimatorFactory {
    public static <T, V> ObjectAnimator createPathAnimator(T target, Property<T, V> property, Path path) {
        return ObjectAnimator.ofObject(target, property, null, path);
    }
}
