/*
 * Callback pair reporting when an ItemEntry is added or removed.
 */
package app.hook;

public interface ItemListener {
    void onItemAdded(ItemEntry item);
    void onItemRemoved(ItemEntry item);
}
