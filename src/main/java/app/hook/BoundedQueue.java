package app.hook;

import java.util.ArrayDeque;

/** A first-in first-out queue of at most capacity items; adding to a full one drops the oldest. */
public final class BoundedQueue {
    private final int capacity;
    private final ArrayDeque<Object> items = new ArrayDeque<>();

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    public synchronized void add(Object item) {
        if (items.size() == capacity) {
            items.removeFirst();
        }
        items.addLast(item);
    }

    public synchronized void clear() {
        items.clear();
    }
}
