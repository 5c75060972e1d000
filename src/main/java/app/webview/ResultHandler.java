package app.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Holds the activity that starts the file chooser and the page's pending file callback until the
 * chooser's result comes back.
 */
public final class ResultHandler {
    public static final ResultHandler INSTANCE = new ResultHandler();
    public Activity activity;
    public ValueCallback<Uri[]> filePathCallback;

    public static ResultHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Hands the picked Uri, or null when nothing was picked, to the pending callback and clears it.
     */
    public final void handleResult(Intent data) {
        Uri uri = data == null ? null : data.getData();
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        filePathCallback = null;
    }
}
