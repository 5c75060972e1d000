package app.sdk.login;

/**
 * A verified access token and how long it stays valid, in milliseconds.
 */
public final class VerifyData {
    public final String token;
    public final long expiresIn;

    public VerifyData(String token, long expiresIn) {
        this.token = token;
        this.expiresIn = expiresIn;
    }
}
