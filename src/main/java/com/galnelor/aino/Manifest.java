/*
 * Holds a single custom permission name as a string constant.
 */
package com.galnelor.aino;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE  = "com.galnelor.aino.permission.JPUSH_MESSAGE";
    }
}
