package app.hook;

/** An item that an ItemListener is told of. */
public class ItemEntry {
}
