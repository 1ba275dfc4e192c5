/*
 * Maps one integer position to another.
 */
package com.torvonix.android.calendartable.util;

public interface IntMapper {
    int map(int position);
}
