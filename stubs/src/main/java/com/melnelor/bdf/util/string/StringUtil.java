// Stand-in for the maker's bdf framework.
package com.melnelor.bdf.util.string;

public class StringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
