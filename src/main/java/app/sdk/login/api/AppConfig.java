package app.sdk.login.api;

import app.sdk.login.HttpResult;
import app.sdk.login.VerifyResult;

/**
 * The LINE API calls the app makes.
 */
public interface AppConfig {
    HttpResult<VerifyResult> verifyToken();
}
