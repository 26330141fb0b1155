/*
 * Holds the app's custom permission name as a compile-time string constant for code.
 */
package com.ralsanex.pvf;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralsanex.pvf.permission.C2D_MESSAGE";
    }
}
