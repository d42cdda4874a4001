/*
 * Seven int constants named after their own hex values, running consecutively from 0x7f030000 to
 * 0x7f030006.
 */
package com.quanovio.resources;

public final class LayoutIds {
    public static final int layout7f030000 = 0x7f030000;

    public static final int layout7f030001 = 0x7f030001;

    public static final int layout7f030002 = 0x7f030002;

    public static final int layout7f030003 = 0x7f030003;

    public static final int layout7f030004 = 0x7f030004;

    public static final int layout7f030005 = 0x7f030005;

    public static final int layout7f030006 = 0x7f030006;
}
