/*
 * Abstract source of a single integer count, which subclasses supply through getCount.
 */
package com.cyroza.ecloud;

public abstract class CountProvider {
    public abstract int getCount();
}
