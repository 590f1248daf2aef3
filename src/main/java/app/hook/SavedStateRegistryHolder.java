/*
 * Adds access to a SavedStateRegistry on top of LifecycleProvider.
 */
package app.hook;

import androidx.savedstate.SavedStateRegistry;

public interface SavedStateRegistryHolder extends LifecycleProvider {
    SavedStateRegistry getSavedStateRegistry();
}
