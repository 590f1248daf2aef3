package io.github.libxposed.api;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the hook framework that implements XposedInterface on a device. It loads a module
 * into a host package, records the hooks the module installs, and lets the host's part call a
 * hooked method: the hookers run around the real method, the first one outermost.
 */
public final class XposedFramework implements XposedInterface {
    private final Map<Method, List<Hooker>> hooks = new LinkedHashMap<>();

    @Override
    public synchronized void hook(Method origin, Hooker hooker) {
        origin.setAccessible(true);
        hooks.computeIfAbsent(origin, m -> new ArrayList<>()).add(hooker);
    }

    /** The hooked methods, in the order of their first hook. */
    public synchronized List<Method> hookedMethods() {
        return new ArrayList<>(hooks.keySet());
    }

    /** Tells the module entry that the host package has loaded. */
    public void loadPackage(XposedModuleInterface module, String packageName, ClassLoader classLoader,
                            Context context) {
        module.onPackageLoaded(new XposedModuleInterface.PackageLoadedParam() {
            @Override
            public String getPackageName() {
                return packageName;
            }

            @Override
            public ClassLoader getClassLoader() {
                return classLoader;
            }

            @Override
            public Context getContext() {
                return context;
            }
        });
    }

    /** Calls method as the host would: through its hookers, if it has any. */
    public Object invoke(Method method, Object thisObject, Object... args) {
        List<Hooker> chain;
        synchronized (this) {
            List<Hooker> list = hooks.get(method);
            chain = list == null ? Collections.emptyList() : new ArrayList<>(list);
        }
        return new Call(chain, 0, method, thisObject, args == null ? new Object[0] : args).proceed();
    }

    private static final class Call implements Chain {
        private final List<Hooker> hookers;
        private final int index;
        private final Method method;
        private final Object thisObject;
        private final Object[] args;

        Call(List<Hooker> hookers, int index, Method method, Object thisObject, Object[] args) {
            this.hookers = hookers;
            this.index = index;
            this.method = method;
            this.thisObject = thisObject;
            this.args = args;
        }

        @Override
        public Object proceed() {
            if (index < hookers.size()) {
                return hookers.get(index).intercept(new Call(hookers, index + 1, method, thisObject, args));
            }
            try {
                method.setAccessible(true);
                return method.invoke(thisObject, args);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new UndeclaredThrowableException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public List<Object> getArgs() {
            return Arrays.asList(args);
        }

        @Override
        public Object getThisObject() {
            return thisObject;
        }
    }
}
