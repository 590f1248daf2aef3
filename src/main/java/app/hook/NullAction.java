/*
 * Stateless callable that returns null; the shared INSTANCE serves every caller.
 */
package app.hook;

/** 返回 null 的空操作。
 */
public final class NullAction implements ResultCallable {

    public static final NullAction INSTANCE = new NullAction();

    @Override
    public final Object call() {
        return null;
    }
}
