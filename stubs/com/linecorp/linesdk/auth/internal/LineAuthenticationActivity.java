/*
 * Stand-in for the LINE SDK's sign-in screen, a sign-in service this project does not rebuild.
 * It signs nobody in: it finishes at once with an INTERNAL_ERROR LoginResult.
 */
package com.linecorp.linesdk.auth.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.sdk.login.ErrorCode;
import app.sdk.login.ErrorInfo;
import app.sdk.login.auth.LoginResult;

public class LineAuthenticationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("authentication_result", new LoginResult(ErrorCode.INTERNAL_ERROR,
                new ErrorInfo(-1, "LINE sign-in is not available in this build.")));
        setResult(RESULT_OK, result);
        finish();
    }
}
