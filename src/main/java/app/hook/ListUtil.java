/*
 * Each helper that takes an Iterable walks it once into a new collection, so a one-shot Iterable
 * such as IteratorUtil.asSequence may be passed.
 */
package app.hook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Copying operations on iterables; none changes its argument. */
public final class ListUtil {
    private ListUtil() {
    }

    /** The distinct elements in first-seen order. */
    public static <T> Set<T> toSet(Iterable<T> items) {
        // LinkedHashSet keeps the first occurrence of a duplicate at its first position and drops
        // later ones.
        Set<T> set = new LinkedHashSet<>();
        for (T item : items) {
            set.add(item);
        }
        return set;
    }

    public static <T> List<T> sortedWith(Iterable<T> items, Comparator<? super T> comparator) {
        List<T> list = new ArrayList<>();
        for (T item : items) {
            list.add(item);
        }
        // List.sort is stable, so elements the comparator treats as equal keep their iteration
        // order.
        list.sort(comparator);
        return list;
    }

    /** All elements after the first count. */
    public static <T> List<T> drop(Iterable<T> items, int count) {
        List<T> list = new ArrayList<>();
        int index = 0;
        for (T item : items) {
            // The index is compared before it is incremented: with count 2 and items a, b, c,
            // indices 0 and 1 are skipped and only c is kept; a count of 0 or less keeps every
            // element.
            if (index++ >= count) {
                list.add(item);
            }
        }
        return list;
    }

    public static <T> ArrayList<T> toMutableList(Collection<T> items) {
        return new ArrayList<>(items);
    }
}
