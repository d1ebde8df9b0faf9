/*
 * Null-tolerant emptiness checks: a null array or collection counts as empty, just like one with
 * zero elements, so callers need no separate null test.
 */
package com.renvozo.business.ads.utils;

import java.util.Collection;

public final class CollectionUtils {
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
