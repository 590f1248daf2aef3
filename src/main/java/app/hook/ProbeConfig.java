package app.hook;

import java.util.List;

/** What a method probe looks for: declaring class, method name, strings it uses, return type. */
public final class ProbeConfig {
    public final String className;
    public final String methodName;
    public final List<String> usingStrings;
    public final String returnType;
    public final String cacheKey;

    public ProbeConfig(String className, String methodName, List<String> usingStrings, String returnType,
                       String cacheKey) {
        this.className = className;
        this.methodName = methodName;
        this.usingStrings = usingStrings;
        this.returnType = returnType;
        this.cacheKey = cacheKey;
    }
}
