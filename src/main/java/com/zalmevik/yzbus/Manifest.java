/*
 * Declares one string constant in a nested permission class, holding the downloads provider
 * package name.
 */
package com.zalmevik.yzbus;

public final class Manifest {
    public static final class permission {
        public static final String downloads="com.android.providers.downloads";
    }
}
