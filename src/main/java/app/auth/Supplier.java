/*
 * Single-method source of a value of type B, which parse returns.
 */
package app.auth;

public interface Supplier<B> {

    B get();
}
