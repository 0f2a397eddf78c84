/*
 * Exposes the app's push-message permission name as a compile-time constant.
 */
package com.norrorio.qingups;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.norrorio.qingups.permission.JPUSH_MESSAGE";
    }
}
