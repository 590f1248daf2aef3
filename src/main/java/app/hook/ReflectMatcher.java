package app.hook;

/** Reflection helper function. Id 25 (the only one made): a Class to its simple name. */
public final class ReflectMatcher implements Transformer {
    public final int id;

    public ReflectMatcher(int id) {
        this.id = id;
    }

    @Override
    public Object apply(Object value) {
        return ((Class<?>) value).getSimpleName();
    }
}
