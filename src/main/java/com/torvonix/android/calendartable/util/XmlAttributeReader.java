/*
 * Reads each attribute described by specs from the parser's current tag into values at the same
 * index, converting it by the spec's type code.
 */
package com.torvonix.android.calendartable.util;

import android.content.res.XmlResourceParser;

public final class XmlAttributeReader {
    public static final int TYPE_INT = 1;
    public static final int TYPE_LONG = 2;
    
    public static void readAttributes(XmlResourceParser parser, 
            final AttributeSpec[] specs, final Object[] values) {
        // Both arrays must have the same length, otherwise IllegalArgumentException is thrown.
        if (specs.length != values.length) {
            throw new IllegalArgumentException();
        }
        
        for (int i = 0; i < specs.length; i++) {
            final AttributeSpec spec = specs[i];
            Object value;
            switch (spec.type) {
            case TYPE_LONG:
                final String longStr = parser.getAttributeValue(spec.namespace, 
                        spec.name);
                // A missing attribute gives 0L; a value that cannot be parsed as a long throws
                // NumberFormatException.
                value = longStr == null ? 0L : Long.parseLong(longStr);
                break;
            case TYPE_INT:
                // A missing attribute gives 0.
                value = parser.getAttributeIntValue(spec.namespace, spec.name, 
                        0);
                break;
            default:
                // Any other type code stores the raw string, or null when the attribute is absent.
                value = parser.getAttributeValue(spec.namespace, spec.name);
                break;
            }
            
            values[i] = value;
        }
    }
}
