/*
 * Wraps the VerifyData that a successful token check returns.
 */
package app.sdk.login;

public final class VerifyResult {
    public final VerifyData data;

    public VerifyResult(VerifyData data) {
        this.data = data;
    }
}
