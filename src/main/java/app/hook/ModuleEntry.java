package app.hook;

import common.HookSession;
import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModuleInterface;

/**
 * The module entry the hook framework calls when the host package loads: it opens the record
 * store, hands a hook session for the host's class loader to the view-hide plugin, and installs
 * the search-list hider's hooks.
 */
public final class ModuleEntry implements XposedModuleInterface {
    public final XposedInterface xposed;

    public ModuleEntry(XposedInterface xposed) {
        this.xposed = xposed;
    }

    @Override
    public void onPackageLoaded(PackageLoadedParam param) {
        ConfigStore2.init(param.getContext());
        HookSession session = new HookSession(xposed, param.getClassLoader());
        new ViewHidePlugin().handleHook(session);
        SearchListHider.INSTANCE.install(session);
    }
}
