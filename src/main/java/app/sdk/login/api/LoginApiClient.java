/*
 * Implements AppConfig by reading the channel's saved access token from TokenStore and passing it
 * to OAuthClient for a verify call. The HttpResult of that call is returned unchanged.
 */
package app.sdk.login.api;

import app.sdk.login.ErrorCode;
import app.sdk.login.ErrorInfo;
import app.sdk.login.HttpResult;
import app.sdk.login.VerifyResult;
import app.sdk.login.internal.OAuthClient;
import app.sdk.login.internal.TokenStore;

public final class LoginApiClient implements AppConfig {
    public final String channelId;
    public final OAuthClient oauthClient;
    public final TokenStore tokenStore;

    public LoginApiClient(String channelId, OAuthClient oauthClient, TokenStore tokenStore) {
        this.channelId = channelId;
        this.oauthClient = oauthClient;
        this.tokenStore = tokenStore;
    }

    /**
     * Verifies the channel's saved access token; without one it fails with INTERNAL_ERROR.
     */
    @Override
    public final HttpResult<VerifyResult> verifyToken() {
        String accessToken = tokenStore.getAccessToken();

        // The check comes before any request, so without a saved token no call is made and the
        // error is built locally.
        if (accessToken == null) {
            return HttpResult.createAsError(ErrorCode.INTERNAL_ERROR, new ErrorInfo(-1, "The access token is not found."));
        }

        return oauthClient.verifyToken(accessToken);
    }
}
