/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.zm.cqnews;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zm.cqnews.permission.JPUSH_MESSAGE";
    }
}
