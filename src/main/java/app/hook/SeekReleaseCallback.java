package app.hook;

import kotlin.Unit;

/**
 * The release callback of a seek bar. Id 8: the vibration strength (vibrationStrength) was let go; the
 * value is already saved by the row's change callback, and the vibration preview needs the host's
 * vibrator, which this code does not reach.
 */
public final class SeekReleaseCallback implements Transformer {
    public final int id;
    public final AppSettings settings;

    public SeekReleaseCallback(int id, AppSettings settings) {
        this.id = id;
        this.settings = settings;
    }

    @Override
    public Object apply(Object value) {
        return Unit.INSTANCE;
    }
}
