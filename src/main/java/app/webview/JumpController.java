package app.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import app.sdk.login.api.AppConfig;

public class JumpController {
    /**
     * A process-wide singleton holding an Activity and a WebView. activity, webView and
     * loginClient must be set before any task uses them.
     */
    @SuppressLint("StaticFieldLeak")
    public static final JumpController INSTANCE = new JumpController();
    public Activity activity;
    public WebView webView;
    public AppConfig loginClient;

    public final void loadJumpUrl(WebView webView, String token) {
        Log.d("webapp", "load jump url.");
        webView.loadUrl("https://portal.example/h5app/apk.php?token=" + token);
    }
}
