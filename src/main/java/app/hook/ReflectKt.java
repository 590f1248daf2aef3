package app.hook;

import java.lang.reflect.Field;

/** Reflection helpers. */
public final class ReflectKt {
    private ReflectKt() {
    }

    /** The value of the field name declared by target's class or a superclass; null if absent. */
    public static Object getFieldValue(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
