// Empty stand-in for the Tag Manager protocol-buffer types that FieldDescriptorLite names.
package com.google.tagmanager.protobuf;

public final class WireFormat {

    /**
     * Both enums have no constants here, unlike protobuf's, which list types such as INT32.
     */
    public enum FieldType {
    }

    public enum JavaType {
    }
}
