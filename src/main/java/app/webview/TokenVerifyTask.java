/*
 * Verifies the stored login token through the login client. If the token is valid long enough, it
 * loads the jump URL; otherwise it starts the login. Both follow-ups are posted to the UI thread
 * through the controller's activity.
 */
package app.webview;

import android.util.Log;

import app.sdk.login.HttpResult;
import app.sdk.login.VerifyData;
import app.sdk.login.VerifyResult;

public final class TokenVerifyTask implements Runnable {
    public final JumpController controller;

    public TokenVerifyTask(JumpController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        HttpResult<VerifyResult> verifyResponse = controller.loginClient.verifyToken();

        if (verifyResponse.isSuccess()) {
            VerifyData verifyData = verifyResponse.getResponseData().data;
            Log.i("webapp", "verifyResponse.isSuccess. expires in " + verifyData.expiresIn);

            // The threshold is 24*60*60*1000 = 86,400,000. A valid token at or below it, like a
            // failed check, falls through to the login below.
            if (verifyData.expiresIn > 24 * 60 * 60 * 1000L) {
                controller.activity.runOnUiThread(new JumpUrlTask(controller, verifyData));
                return;
            }
        } else {
            Log.e("webapp", "verifyResponse.isFailure");
        }

        // login
        controller.activity.runOnUiThread(new LineLoginTask(controller));
    }
}
