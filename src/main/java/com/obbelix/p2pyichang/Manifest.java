/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.obbelix.p2pyichang;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.videogo.permission.C2D_MESSAGE";
    }
}
