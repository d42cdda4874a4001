/*
 * Declares what the lite protobuf runtime needs to know about one field: its number, wire and Java
 * types, repetition, packing and enum map, and how to merge it.
 */
package com.google.tagmanager.protobuf;

public interface FieldDescriptorLite<T extends FieldDescriptorLite<T>> extends Comparable<T> {
    int getNumber();

    MessageLite.Builder internalMergeFrom(MessageLite.Builder to, MessageLite from);

    MutableMessageLite internalMergeFrom(MutableMessageLite to, MutableMessageLite from);

    WireFormat.FieldType getLiteType();

    WireFormat.JavaType getLiteJavaType();

    boolean isRepeated();

    boolean isPacked();

    Internal.EnumLiteMap<?> getEnumType();
}
