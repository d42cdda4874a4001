// Empty stand-in for a Tag Manager protocol-buffer type that FieldDescriptorLite names.
package com.google.tagmanager.protobuf;

public final class Internal {

    /**
     * Empty here; protobuf's EnumLiteMap declares findValueByNumber.
     */
    public interface EnumLiteMap<T> {
    }
}
