/*
 * Holds one compile-time flag, debugEnabled, fixed to true.
 */
package com.quanovio.resources;

public final class BuildFlags {
    public static final boolean debugEnabled = true;
}
