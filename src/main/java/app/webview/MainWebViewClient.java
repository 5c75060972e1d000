/*
 * Adapts WebView navigation for the app. It opens links marked openMethod=1 in an external app and
 * shows load errors as a toast. It also records on the activity when a page under the landing
 * prefix has finished loading.
 */
package app.webview;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.syrerix.webg.MainActivity;

public class MainWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public MainWebViewClient(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.d("webapp", "webview receive error " + description);
        Toast.makeText(this.activity, description + "\n" + failingUrl,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Log.d("webapp", "Resource => " + url);
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("webapp", "Finish => " + url);
        // Once set, targetPageLoaded stays true. Only the first finished page whose URL starts
        // with the landing prefix sets it.
        if (activity.targetPageLoaded) {
            // do nothing
        } else if (url.startsWith("https://landing.example")) {
            activity.targetPageLoaded = true;
        }
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Log.d("webapp", "Load => " + request.getUrl().toString());

        String url = request.getUrl().toString();

        String openMethod = request.getUrl().getQueryParameter("openMethod");

        boolean openOutside;
        try {
            // Only an integer value of 1 sends the link outside the app. For example,
            // "?openMethod=1" opens externally, while "?openMethod=abc" fails to parse and stays
            // in the WebView.
            openOutside = openMethod != null && Integer.parseInt(openMethod) == 1;
        } catch (NumberFormatException e) {
            openOutside = false;
        }

        if (openOutside) {
            // Returning true cancels loading in this WebView, since the URL has been handed to
            // whichever app handles ACTION_VIEW.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
            return true;
        } else if (url.startsWith("http")) {
            return super.shouldOverrideUrlLoading(view, request);
        } else {
            return false;
        }
    }
}
