package app.hook;

/** A hook callback: gets the hooked call's chain and returns the call's result. */
public interface Consumer extends Transformer {
}
