/*
 * Describes one XML attribute to read by namespace, name and type code; of() leaves the namespace
 * null.
 */
package com.torvonix.android.calendartable.util;

public final class AttributeSpec {
    public String namespace;
    public String name;
    public int type;
    
    public static AttributeSpec of(String name, int type) {
        final AttributeSpec spec = new AttributeSpec();
        spec.name = name;
        spec.type = type;
        return spec;
    }
}
