/*
 * Abstract base for objects that report their own integer size.
 */
package app.core;

public abstract class SizedItem {
    public abstract int size();
}
