/*
 * Resources subclass whose protected constructor passes a single null to the superclass
 * constructor.
 */
package app.hook;

import android.content.res.Resources;

/**
 * 空的 Resources 子类。
 */
public class PlaceholderResources extends Resources {

    protected PlaceholderResources() {
        super(null);
    }
}
