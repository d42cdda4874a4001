/*
 * Seventy-three int constants, each named after its own hex value, covering every value from
 * 0x7f0a0000 to 0x7f0a0048 with no gaps or repeats. They are declared in no numeric order, so the
 * position of a constant in the class says nothing about its value; search by name or by value
 * instead. Since each name only repeats its number, a caller learns nothing here about which view
 * a constant identifies. Any value edited without renaming its constant leaves a misleading name,
 * and a new constant needs a value outside the covered range to stay unique.
 */
package com.quanovio.resources;

public final class ViewIds {
    /**
     * Declarations begin partway through the range; the lowest value, view7f0a0000, is the seventh
     * one declared.
     */
    public static final int view7f0a0043 = 0x7f0a0043;

    public static final int view7f0a0024 = 0x7f0a0024;

    public static final int view7f0a0027 = 0x7f0a0027;

    public static final int view7f0a000f = 0x7f0a000f;

    public static final int view7f0a0046 = 0x7f0a0046;

    public static final int view7f0a0045 = 0x7f0a0045;

    public static final int view7f0a0000 = 0x7f0a0000;

    public static final int view7f0a0037 = 0x7f0a0037;

    public static final int view7f0a0036 = 0x7f0a0036;

    public static final int view7f0a0031 = 0x7f0a0031;

    public static final int view7f0a0035 = 0x7f0a0035;

    public static final int view7f0a0034 = 0x7f0a0034;

    public static final int view7f0a0030 = 0x7f0a0030;

    public static final int view7f0a0033 = 0x7f0a0033;

    public static final int view7f0a0032 = 0x7f0a0032;

    public static final int view7f0a002f = 0x7f0a002f;

    public static final int view7f0a0040 = 0x7f0a0040;

    public static final int view7f0a003f = 0x7f0a003f;

    public static final int view7f0a003a = 0x7f0a003a;

    public static final int view7f0a003e = 0x7f0a003e;

    public static final int view7f0a003d = 0x7f0a003d;

    public static final int view7f0a0039 = 0x7f0a0039;

    public static final int view7f0a003c = 0x7f0a003c;

    public static final int view7f0a003b = 0x7f0a003b;

    public static final int view7f0a0038 = 0x7f0a0038;

    public static final int view7f0a0041 = 0x7f0a0041;

    /**
     * The highest value in the range, 0x7f0a0048, is declared here, between view7f0a0041 and
     * view7f0a0022.
     */
    public static final int view7f0a0048 = 0x7f0a0048;

    public static final int view7f0a0022 = 0x7f0a0022;

    public static final int view7f0a0042 = 0x7f0a0042;

    public static final int view7f0a0026 = 0x7f0a0026;

    public static final int view7f0a001f = 0x7f0a001f;

    public static final int view7f0a0008 = 0x7f0a0008;

    public static final int view7f0a002e = 0x7f0a002e;

    public static final int view7f0a0006 = 0x7f0a0006;

    public static final int view7f0a0011 = 0x7f0a0011;

    public static final int view7f0a0015 = 0x7f0a0015;

    public static final int view7f0a0019 = 0x7f0a0019;

    public static final int view7f0a0004 = 0x7f0a0004;

    public static final int view7f0a0001 = 0x7f0a0001;

    public static final int view7f0a0009 = 0x7f0a0009;

    public static final int view7f0a000d = 0x7f0a000d;

    public static final int view7f0a001d = 0x7f0a001d;

    public static final int view7f0a000b = 0x7f0a000b;

    /**
     * From here to view7f0a002c, five constants are declared in consecutive numeric order, 0x28
     * through 0x2c.
     */
    public static final int view7f0a0028 = 0x7f0a0028;

    public static final int view7f0a0029 = 0x7f0a0029;

    public static final int view7f0a002a = 0x7f0a002a;

    public static final int view7f0a002b = 0x7f0a002b;

    public static final int view7f0a002c = 0x7f0a002c;

    public static final int view7f0a0020 = 0x7f0a0020;

    public static final int view7f0a0010 = 0x7f0a0010;

    public static final int view7f0a0007 = 0x7f0a0007;

    public static final int view7f0a0012 = 0x7f0a0012;

    public static final int view7f0a0016 = 0x7f0a0016;

    public static final int view7f0a001a = 0x7f0a001a;

    public static final int view7f0a0005 = 0x7f0a0005;

    public static final int view7f0a0003 = 0x7f0a0003;

    public static final int view7f0a0002 = 0x7f0a0002;

    public static final int view7f0a000a = 0x7f0a000a;

    public static final int view7f0a001e = 0x7f0a001e;

    public static final int view7f0a000c = 0x7f0a000c;

    public static final int view7f0a0023 = 0x7f0a0023;

    public static final int view7f0a0044 = 0x7f0a0044;

    public static final int view7f0a002d = 0x7f0a002d;

    public static final int view7f0a000e = 0x7f0a000e;

    public static final int view7f0a0021 = 0x7f0a0021;

    public static final int view7f0a0047 = 0x7f0a0047;

    public static final int view7f0a0013 = 0x7f0a0013;

    public static final int view7f0a0014 = 0x7f0a0014;

    public static final int view7f0a0017 = 0x7f0a0017;

    public static final int view7f0a0018 = 0x7f0a0018;

    public static final int view7f0a001b = 0x7f0a001b;

    public static final int view7f0a001c = 0x7f0a001c;

    /**
     * The last declaration, 0x7f0a0025, sits in the middle of the range.
     */
    public static final int view7f0a0025 = 0x7f0a0025;
}
