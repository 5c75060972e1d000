package app.auth.support;

/**
 * Extension of {@link RuntimeException} thrown when a parser implementation cannot be instantiated.
 */
public class ProviderException extends RuntimeException {

    /**
     * Keeps the instantiation failure as the cause, so its stack trace is preserved.
     */
    public ProviderException(String message, Throwable cause) {
        super(message, cause);
    }
}
