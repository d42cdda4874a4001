/*
 * Two int constants for an error title and an error message string, with consecutive values.
 */
package com.quanovio.resources;

public final class StringIds {
    public static final int errorTitleString = 0x7f060000;

    public static final int errorMessageString = 0x7f060001;
}
