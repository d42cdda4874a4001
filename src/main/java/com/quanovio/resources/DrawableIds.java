/*
 * Twenty int constants, each named after its own hex value, running consecutively from 0x7f020000
 * to 0x7f020013 with no gaps. Because each name only repeats its value, this table tells a caller
 * nothing about which drawable a constant refers to. A value changed without renaming its constant
 * would leave the name pointing at the wrong number.
 */
package com.quanovio.resources;

public final class DrawableIds {
    public static final int drawable7f020000 = 0x7f020000;

    public static final int drawable7f020001 = 0x7f020001;

    public static final int drawable7f020002 = 0x7f020002;

    public static final int drawable7f020003 = 0x7f020003;

    public static final int drawable7f020004 = 0x7f020004;

    public static final int drawable7f020005 = 0x7f020005;

    public static final int drawable7f020006 = 0x7f020006;

    public static final int drawable7f020007 = 0x7f020007;

    public static final int drawable7f020008 = 0x7f020008;

    public static final int drawable7f020009 = 0x7f020009;

    public static final int drawable7f02000a = 0x7f02000a;

    public static final int drawable7f02000b = 0x7f02000b;

    public static final int drawable7f02000c = 0x7f02000c;

    public static final int drawable7f02000d = 0x7f02000d;

    public static final int drawable7f02000e = 0x7f02000e;

    public static final int drawable7f02000f = 0x7f02000f;

    public static final int drawable7f020010 = 0x7f020010;

    public static final int drawable7f020011 = 0x7f020011;

    public static final int drawable7f020012 = 0x7f020012;

    public static final int drawable7f020013 = 0x7f020013;
}
