/*
 * Empty final class that declares no color id constants.
 */
package com.quanovio.resources;

public final class ColorIds {
}
