package io.github.libxposed.api;

import android.content.Context;

/**
 * Stand-in for the libxposed API's XposedModuleInterface: the callback a module entry gets when a
 * host package loads. Divergence: the real parameter carries no Context (a module takes it later
 * from the host); here the framework stand-in hands over the host's Context with the load.
 */
public interface XposedModuleInterface {

    void onPackageLoaded(PackageLoadedParam param);

    /** The loaded host package. */
    interface PackageLoadedParam {
        String getPackageName();

        ClassLoader getClassLoader();

        Context getContext();
    }
}
