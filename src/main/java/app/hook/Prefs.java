package app.hook;

import java.util.Map;

/** A source of legacy preference entries, as SharedPreferences.getAll gives them. */
public interface Prefs {
    Map<String, ?> getAll();
}
