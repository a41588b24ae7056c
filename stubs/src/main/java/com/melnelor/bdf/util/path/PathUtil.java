// Stand-in for the maker's bdf framework.
package com.melnelor.bdf.util.path;

public class PathUtil {

    public static String getFileName(String path) {
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }
}
