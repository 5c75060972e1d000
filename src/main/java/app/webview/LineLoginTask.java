/*
 * Starts the LINE SDK login activity for the controller's activity, requesting only the profile
 * scope. It runs on the UI thread when token verification fails or the token expires too soon. If
 * building or launching the login throws, the error is logged and shown in a dialog, and the
 * dialog's OK button only dismisses it.
 */
package app.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import app.sdk.login.LoginScope;
import app.sdk.login.auth.LoginConfig;
import app.sdk.login.auth.LoginRequest;
import app.sdk.login.internal.LoginHelper;

import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;
import com.top888.tpappt9.R;

import java.util.Collections;

public final class LineLoginTask implements Runnable {
    public final JumpController controller;

    public LineLoginTask(JumpController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        try {
            final Activity activity = controller.activity;

            // Create login request
            final LoginRequest.LoginRequestBuilder requestBuilder = new LoginRequest.LoginRequestBuilder();
            requestBuilder.scopes = Collections.singletonList(LoginScope.PROFILE);
            final LoginRequest loginRequest = new LoginRequest(requestBuilder);
            final LoginConfig.LoginConfigBuilder configBuilder = new LoginConfig.LoginConfigBuilder("YOUR_CHANNEL_ID");
            // The request and config objects are passed as Intent extras under fixed keys, so
            // those key strings must match what the authentication activity reads.
            final LoginConfig loginConfig = new LoginConfig(configBuilder);

            LoginHelper.initialize(activity);
            final Intent loginIntent = new Intent(activity, LineAuthenticationActivity.class);
            loginIntent.putExtra("authentication_config", loginConfig);
            loginIntent.putExtra("authentication_params", loginRequest);
            // The login result is delivered to that activity's onActivityResult with request code
            // 10.
            controller.activity.startActivityForResult(loginIntent, 10);
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
            e.printStackTrace();

            // The dialog is built on controller.activity, so it needs the same activity that the
            // launch attempt used.
            AlertDialog.Builder builder = new AlertDialog.Builder(controller.activity);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ok, NoOpClickListener.INSTANCE);
            builder.setTitle(R.string.line_login_failure);
            builder.setMessage(e.getLocalizedMessage());
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
