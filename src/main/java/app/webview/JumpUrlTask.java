/*
 * Runnable that loads the jump URL for a verified token into the controller's current WebView; it
 * is posted to the UI thread.
 */
package app.webview;

import app.sdk.login.VerifyData;

public final class JumpUrlTask implements Runnable {
    public final JumpController controller;
    public final VerifyData verifyData;

    public JumpUrlTask(JumpController controller, VerifyData verifyData) {
        this.controller = controller;
        this.verifyData = verifyData;
    }

    @Override
    public final void run() {
        controller.loadJumpUrl(controller.webView, verifyData.token);
    }
}
