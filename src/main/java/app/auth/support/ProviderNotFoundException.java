package app.auth.support;

/**
 * Thrown when no class loader can find the parser implementation.
 */
public class ProviderNotFoundException extends RuntimeException {

    public ProviderNotFoundException(String message) {
        super(message);
    }
}
