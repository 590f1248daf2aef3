package app.hook;

import kotlin.Unit;

/** The change callback of a fixed row. Id 11: the open-settings command, always on; nothing to change. */
public final class MethodMatcher implements Transformer {
    public final int id;

    public MethodMatcher(int id) {
        this.id = id;
    }

    @Override
    public Object apply(Object value) {
        return Unit.INSTANCE;
    }
}
