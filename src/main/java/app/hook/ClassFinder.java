package app.hook;

import java.lang.reflect.Method;

/**
 * Finds a host method by a ProbeConfig through the host's class loader. The strings a method uses
 * are only visible to a dex search; reflection cannot check them, so they narrow nothing here.
 */
public final class ClassFinder {
    public static final ClassFinder instance = new ClassFinder();

    private ClassFinder() {
    }

    /**
     * The first declared method of the class with the name and, when one is given, the return type
     * name. Throws ClassNotFoundException when the loader lacks the class.
     */
    public ProbeResult find(ProbeConfig cfg, LoaderKey key) throws ClassNotFoundException {
        Class<?> cls = key.loader.loadClass(cfg.className);
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().equals(cfg.methodName)
                    && (cfg.returnType.isEmpty() || m.getReturnType().getName().equals(cfg.returnType))) {
                return new ProbeResult(m);
            }
        }
        return new ProbeResult(null);
    }

    public static final class ProbeResult {
        /** The method found, or null. */
        public final Method method;

        public ProbeResult(Method method) {
            this.method = method;
        }
    }
}
