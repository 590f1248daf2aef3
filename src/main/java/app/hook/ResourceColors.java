/*
 * Wraps Context.getColor and Context.getSystemService, reached through the shared compat instance.
 * getColor is static, while getSystemService needs the instance.
 */
package app.hook;

import android.content.Context;

/** Colour and service look-ups on a Context. */
public final class ResourceColors {
    public static final Compat compat = new Compat();

    private ResourceColors() {
    }

    public static final class Compat {
        public static int getColor(Context context, int resId) {
            return context.getColor(resId);
        }

        /**
         * Returns null when the platform has no system service for serviceClass.
         */
        public <T> T getSystemService(Context context, Class<T> serviceClass) {
            return context.getSystemService(serviceClass);
        }
    }
}
