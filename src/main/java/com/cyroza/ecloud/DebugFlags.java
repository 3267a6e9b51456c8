/*
 * Holds a compile-time debug switch; because it is constant false, checks on it compile to false.
 */
package com.cyroza.ecloud;

public final class DebugFlags {
    public static final boolean DEBUG = false;
}
