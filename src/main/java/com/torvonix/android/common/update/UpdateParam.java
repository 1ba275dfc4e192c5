/*
 * Immutable value holder; this constructor always sets required to false.
 */
package com.torvonix.android.common.update;

public final class UpdateParam {
    public final String value;
    public final boolean required;

    public UpdateParam(String value) {
        this.value = value;
        required = false;
    }
}
