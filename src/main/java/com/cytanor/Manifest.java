/*
 * Declares a constant holding the app's C2D_MESSAGE permission name string.
 */
package com.cytanor;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.marucompany.cytanor.permission.C2D_MESSAGE";
    }
}
