/*
 * Registers configuration-change listeners given as ValueListener<Configuration> and removes
 * listeners given as ConfigListener.
 */
package app.hook;

import android.content.res.Configuration;

/** 配置变更监听器注册/注销接口。
 */
public interface ConfigListenerRegistry {

    void addConfigListener(ValueListener<Configuration> listener);
    void removeConfigListener(ConfigListener listener);

}
