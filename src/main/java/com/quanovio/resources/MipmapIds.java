/*
 * Eight int constants named after their own values, covering 0x7f080000 to 0x7f080007 with no gaps
 * but declared out of numeric order, so find one by name.
 */
package com.quanovio.resources;

public final class MipmapIds {
    public static final int mipmap7f080000 = 0x7f080000;

    public static final int mipmap7f080001 = 0x7f080001;

    public static final int mipmap7f080007 = 0x7f080007;

    public static final int mipmap7f080002 = 0x7f080002;

    public static final int mipmap7f080003 = 0x7f080003;

    public static final int mipmap7f080006 = 0x7f080006;

    public static final int mipmap7f080005 = 0x7f080005;

    public static final int mipmap7f080004 = 0x7f080004;
}
