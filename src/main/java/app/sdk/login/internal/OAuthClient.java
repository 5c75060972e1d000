/*
 * Builds the verify endpoint under baseApiUrl and sends the access token as a query parameter
 * through HttpClient with a JSON parser. It then turns the reply into an HttpResult of
 * VerifyResult. A failed call keeps its own error code and detail. A reply whose expires_in is
 * missing or not a number becomes INTERNAL_ERROR.
 */
package app.sdk.login.internal;

import android.content.Context;
import android.net.Uri;

import app.net.http.HttpClient;
import app.net.http.JsonResponseParser;
import app.sdk.login.ErrorCode;
import app.sdk.login.ErrorInfo;
import app.sdk.login.HttpResult;
import app.sdk.login.VerifyData;
import app.sdk.login.VerifyResult;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls LINE's OAuth endpoints under baseApiUrl.
 */
public final class OAuthClient {
    public final Uri baseApiUrl;
    public final HttpClient httpClient;

    public OAuthClient(Context context, Uri baseApiUrl) {
        this.baseApiUrl = baseApiUrl;
        this.httpClient = new HttpClient(context, "LINE");
    }

    /**
     * Asks the server whether accessToken is still valid. Its expires_in, in seconds, comes back
     * as VerifyData.expiresIn in milliseconds.
     */
    public final HttpResult<VerifyResult> verifyToken(String accessToken) {
        // appendEncodedPath adds to baseApiUrl's existing path, so a base ending in 200/3600/
        // yields 200/3600/oauth2/v2.1/verify.
        Uri url = baseApiUrl.buildUpon().appendEncodedPath("oauth2/v2.1/verify").build();
        HttpResult<?> response = httpClient.get(url, Collections.<String, String>emptyMap(),
                Collections.singletonMap("access_token", accessToken), new JsonResponseParser());

        if (!response.isSuccess()) {
            return HttpResult.createAsError(response.errorCode, response.errorInfo);
        }

        try {
            long expiresIn = ((JSONObject) response.getResponseData()).getLong("expires_in");
            // Converts seconds to milliseconds in long arithmetic: an expires_in of 3600 gives
            // 3600000.
            return HttpResult.createAsSuccess(new VerifyResult(new VerifyData(accessToken, expiresIn * 1000L)));
        } catch (JSONException e) {
            return HttpResult.createAsError(ErrorCode.INTERNAL_ERROR, new ErrorInfo(e));
        }
    }
}
