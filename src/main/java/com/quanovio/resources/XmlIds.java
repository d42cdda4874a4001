package com.quanovio.resources;

public final class XmlIds {
    /**
     * Compile-time constant. Callers embed this value when they are compiled.
     */
    public static final int xmlConfig = 0x7f040000;
}
