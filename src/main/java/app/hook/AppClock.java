package app.hook;

/** Source of time for the licence state holder. */
public interface AppClock {
}
