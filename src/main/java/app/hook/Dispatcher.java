package app.hook;

/** Passes values on to its target. */
public class Dispatcher {
    public final Transformer target;

    public Dispatcher(Transformer target) {
        this.target = target;
    }

    public static Object dispatch(Dispatcher d, Object value) {
        return d.target.apply(value);
    }
}
