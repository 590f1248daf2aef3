package app.hook;

/** Processes the licence state's random source. */
public interface Processor {
}
