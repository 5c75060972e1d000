package app.sdk.login;

/**
 * Outcome of a login or API call. SUCCESS and CANCEL come first: MainActivity switches on the
 * ordinal.
 */
public enum ErrorCode {
    SUCCESS,
    CANCEL,
    SERVER_ERROR,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
