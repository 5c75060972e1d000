package app.sdk.login;

/**
 * Outcome of a login or API call.
 */
public enum ErrorCode {
    SUCCESS,
    CANCEL,
    SERVER_ERROR,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
