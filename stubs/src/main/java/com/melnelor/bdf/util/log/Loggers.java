// Stand-in for the maker's bdf framework.
package com.melnelor.bdf.util.log;

import org.slf4j.LoggerFactory;

public class Loggers {

    public static void error(Throwable ex) {
        error(new Loggers(), ex);
    }

    public static void error(Object source, Throwable ex) {
        LoggerFactory.getLogger(source.getClass()).error(ex.getMessage(), ex);
    }
}
