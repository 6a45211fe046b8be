/*
 * Holds Android permission name strings as constants in a nested permission class, so code can
 * refer to them through a field rather than repeating the literal text.
 */
package com.talrilor.demo.digital;

public final class Manifest {
    public static final class permission {
        public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
        public static final String READ_INTERNAL_STORAGE = "android.permission.READ_INTERNAL_STORAGE";
        public static final String REBOOT = "android.permission.REBOOT";
        public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
        public static final String WRITE_INTERNAL_STORAGE = "android.permission.WRITE_INTERNAL_STORAGE";
    }
}
