/*
 * Permission name constants: one scoped to this app's package, one for the platform's media
 * content control.
 */
package com.fenlanix.hiyo;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.fenlanix.hiyo.permission.C2D_MESSAGE";
        public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
    }
}
