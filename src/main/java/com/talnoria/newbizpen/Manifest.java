/*
 * Defines the app's C2D_MESSAGE permission name as a constant for use in code.
 */
package com.talnoria.newbizpen;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.talnoria.newbizpen.permission.C2D_MESSAGE";
    }
}
