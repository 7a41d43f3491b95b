/*
 * Holds this app's custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.ralririo.trainbillionaire;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralririo.trainbillionaire.permission.C2D_MESSAGE";
    }
}
