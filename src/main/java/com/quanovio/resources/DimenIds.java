/*
 * Two int constants, smallPaddingDimen and largePaddingDimen, with consecutive values.
 */
package com.quanovio.resources;

public final class DimenIds {
    public static final int smallPaddingDimen = 0x7f070000;

    public static final int largePaddingDimen = 0x7f070001;
}
