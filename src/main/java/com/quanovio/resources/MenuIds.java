/*
 * Holds one int constant, menuMain, the single menu id declared here.
 */
package com.quanovio.resources;

public final class MenuIds {
    public static final int menuMain = 0x7f090000;
}
