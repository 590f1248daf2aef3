package app.hook;

import android.content.res.Configuration;

/** Receives configuration changes. */
public interface ConfigListener extends ValueListener<Configuration> {
}
