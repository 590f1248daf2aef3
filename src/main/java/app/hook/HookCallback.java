package app.hook;

import android.app.Activity;

import io.github.libxposed.api.XposedInterface;

/**
 * The view-hide plugin's hook on a host Activity method (kind 0 onCreate, 1 the probed method,
 * 2 a fallback method): runs the original, then starts hiding the target text's container.
 */
public final class HookCallback implements Consumer {
    public final ViewHidePlugin plugin;
    public final int kind;

    public HookCallback(ViewHidePlugin plugin, int kind) {
        this.plugin = plugin;
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        XposedInterface.Chain chain = (XposedInterface.Chain) value;
        Object result = chain.proceed();
        Object thisObject = chain.getThisObject();
        if (ViewHidePlugin.isHookEnabled() && thisObject instanceof Activity) {
            plugin.retryHide((Activity) thisObject, 0);
        }
        return result;
    }
}
