package com.calvatix.socialsecurity.xiajin.app.util;

import java.util.Collection;

/**
 * Null and empty checks.
 */
public class ValidatesUtil {

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for null or a collection without elements.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
