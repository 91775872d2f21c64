/*
 * Null-tolerant list search helpers: filter copies matches into a new list, while find reuses
 * indexOf's linear scan and wraps the first match.
 */
package me.bradera.droid.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

public class ListUtils {

    /**
     * A null list yields a new, empty ArrayList, never the input itself; the predicate must not be
     * null.
     */
    public static <T> List<T> filter(List<T> list, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                if (predicate.test(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public static <T> Optional<T> find(List<T> list, Predicate<T> predicate) {
        int index = indexOf(list, predicate);
        // ofNullable means a matching null element gives an empty Optional, the same as no match
        // at all.
        return index == -1 ? Optional.empty() : Optional.ofNullable(list.get(index));
    }

    public static <T> int indexOf(List<T> list, Predicate<T> predicate) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (predicate.test(list.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }
}
