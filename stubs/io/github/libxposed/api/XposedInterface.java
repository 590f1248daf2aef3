package io.github.libxposed.api;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Stand-in for the libxposed API's XposedInterface (io.github.libxposed:api, not served), cut down
 * to what the project calls: hooking a Method with an interceptor, and the Chain an interceptor
 * gets. Divergence: the real {@code Chain.proceed()} declares {@code throws Throwable}; here it
 * declares nothing, and the callers' checked errors come through unchecked.
 */
public interface XposedInterface {

    /** Puts hooker around every later call of origin. */
    void hook(Method origin, Hooker hooker);

    /** The code run around a hooked call. */
    interface Hooker {
        Object intercept(Chain chain);
    }

    /** One hooked call: its receiver and arguments, and the way on to the original. */
    interface Chain {
        /** Runs the next hooker, or the original method after the last one. */
        Object proceed();

        List<Object> getArgs();

        Object getThisObject();
    }
}
