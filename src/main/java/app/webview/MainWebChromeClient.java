/*
 * Chrome client for the app's WebView. It logs console messages and permission requests, and
 * answers file-input requests by opening an image picker.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MainWebChromeClient extends WebChromeClient {
    /**
     * The context argument is accepted but not stored.
     */
    public MainWebChromeClient(Context context) {
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        Log.d("webapp", cm.message());
        return super.onConsoleMessage(cm);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Log.d("webapp", fileChooserParams.toString());
        ResultHandler resultHandler = ResultHandler.getInstance();
        resultHandler.filePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 12 must match the result handling, and resultHandler.activity must already
        // be set.
        resultHandler.activity.startActivityForResult(Intent.createChooser(intent, "File Browser"), 12);
        // Returning true tells the WebView that the request was taken over and that
        // filePathCallback will be called later.
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        Log.d("webapp", "Permission request " + request.toString());
        super.onPermissionRequest(request);
    }
}
