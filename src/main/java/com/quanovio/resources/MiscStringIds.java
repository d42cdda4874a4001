/*
 * Twelve int constants named after their own hex values, covering 0x7f050000 to 0x7f05000b with no
 * gaps or repeats. The declaration order is not numeric, so find a constant by name, and change a
 * name together with its value to keep the two in step.
 */
package com.quanovio.resources;

public final class MiscStringIds {
	public static final int miscString7f05000b = 0x7f05000b;

	public static final int miscString7f050002 = 0x7f050002;

	public static final int miscString7f05000a = 0x7f05000a;

	public static final int miscString7f050001 = 0x7f050001;

	public static final int miscString7f050000 = 0x7f050000;

	public static final int miscString7f050009 = 0x7f050009;

	public static final int miscString7f050007 = 0x7f050007;

	public static final int miscString7f050008 = 0x7f050008;

	public static final int miscString7f050006 = 0x7f050006;

	public static final int miscString7f050004 = 0x7f050004;

	public static final int miscString7f050005 = 0x7f050005;

	public static final int miscString7f050003 = 0x7f050003;
}
