package common;

import java.lang.reflect.Method;

import app.hook.Consumer;
import app.hook.LogBridge;
import io.github.libxposed.api.XposedInterface;

/**
 * The hook session the module entry hands to a plugin: the host's class loader, and hooks that
 * call a plugin callback with the hooked call's chain.
 */
public class HookSession {
    public ClassLoader classLoader;
    public final XposedInterface xposed;

    public HookSession(XposedInterface xposed, ClassLoader classLoader) {
        this.xposed = xposed;
        this.classLoader = classLoader;
    }

    /**
     * Hooks the method of the named class, declared there or in a superclass. A class or method
     * that cannot be found is logged under tag and nothing is hooked.
     */
    public static void hookMethodByClassName(HookSession session, String tag, String className,
                                             String methodName, Class<?>[] paramTypes, Consumer callback) {
        try {
            Class<?> cls = session.classLoader.loadClass(className);
            NoSuchMethodException missing = null;
            for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
                try {
                    hookMethodByObject(session, tag, c.getDeclaredMethod(methodName, paramTypes), callback);
                    return;
                } catch (NoSuchMethodException e) {
                    if (missing == null) missing = e;
                }
            }
            throw missing;
        } catch (ReflectiveOperationException e) {
            LogBridge.warn(tag, e);
        }
    }

    /** Hooks m: every call of it runs callback with the call's chain. */
    public static void hookMethodByObject(HookSession session, String tag, Method m, Consumer callback) {
        session.xposed.hook(m, callback::apply);
    }
}
