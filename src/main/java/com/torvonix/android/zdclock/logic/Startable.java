/*
 * Single-method contract for objects started without any arguments.
 */
package com.torvonix.android.zdclock.logic;

public interface Startable {
    void start();
}
