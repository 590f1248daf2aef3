package top.alvanix.floatingclouds.plugin;

import common.HookSession;

/**
 * 插件契约。
 */
public interface IPlugin {

    /** 宿主挂钩时调用。 */
    void handleHook(HookSession session);

    /** 创建时回调,默认空实现。 */
    default void onCreate() {}

    /** 配置变更时回调,默认空实现。 */
    default void onConfigChange() {}
}
