package app.sdk.login;

/**
 * Permissions a login asks for.
 */
public enum LoginScope {
    PROFILE
}
