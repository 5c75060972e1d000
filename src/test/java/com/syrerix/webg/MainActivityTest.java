/*
 * Robolectric tests of MainActivity. Each test gets a fresh activity and its WebView, drives the
 * WebView clients, the jsBridge interface, back presses and activity results directly, and reads
 * what the shadows recorded: the loaded URL, started intents and toasts. JumpController.INSTANCE
 * and ResultHandler are shared singletons. A test that replaces JumpController's login client
 * therefore leaves that client in place for later work in the same process.
 */
package com.syrerix.webg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import app.net.http.LocalHttpsServer;
import app.sdk.login.ErrorCode;
import app.sdk.login.ErrorInfo;
import app.sdk.login.VerifyData;
import app.sdk.login.VerifyResult;
import app.sdk.login.api.LoginApiClient;
import app.sdk.login.auth.LoginResult;
import app.sdk.login.internal.OAuthClient;
import app.sdk.login.internal.TokenStore;
import app.webview.JumpController;
import app.webview.MainHandler;
import app.webview.MainWebChromeClient;
import app.webview.MainWebViewClient;
import app.webview.ResultHandler;

import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * setup takes the activity through create, start and resume, so the WebView has already loaded
     * its first URL when a test begins.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final WebView webView = activity.findViewById(com.top888.tpappt9.R.id.mainWebView);

    /**
     * Builds a minimal main-frame GET request for shouldOverrideUrlLoading, in which only the URL
     * varies.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * Waits for asynchronous work: up to 500 rounds of a 20 ms sleep, about 10 seconds, each
     * followed by running the main looper's queued tasks. On timeout it returns quietly and leaves
     * the caller's assertion to fail.
     */
    private static void awaitMainLooper(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void launchLoadsTheGameAndWiresItsParts() {
        assertEquals("https://res.webgame.example/", lastUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("jsBridge") instanceof JsBridge);
        assertTrue(shadowOf(webView).getWebViewClient() instanceof MainWebViewClient);
        assertTrue(shadowOf(webView).getWebChromeClient() instanceof MainWebChromeClient);
        // Launch registers the activity and its WebView in the shared JumpController, and the
        // activity in ResultHandler.
        assertSame(activity, JumpController.INSTANCE.activity);
        assertSame(webView, JumpController.INSTANCE.webView);
        assertNotNull(JumpController.INSTANCE.loginClient);
        assertSame(activity, ResultHandler.getInstance().activity);
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());

        // Messages 1 and 2 are only dispatched; the test passes as long as handling them throws
        // nothing.
        MainHandler handler = new MainHandler(activity, Looper.getMainLooper());
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linksOpenOutsideOnlyWithOpenMethodOne() {
        MainWebViewClient client = (MainWebViewClient) shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://res.webgame.example/a?openMethod=1")));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://res.webgame.example/a?openMethod=1", outside.getDataString());

        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://res.webgame.example/b?openMethod=2")));
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://res.webgame.example/c?openMethod=tab")));
        assertFalse(client.shouldOverrideUrlLoading(webView, request("intent://scan")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loadErrorShowsALongToast() {
        // The toast shows the description, a newline and the failing URL.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_FAILED", "https://res.webgame.example/x");

        assertEquals("net::ERR_FAILED\nhttps://res.webgame.example/x", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void landingPageSetsTargetPageLoadedForGood() {
        MainWebViewClient client = (MainWebViewClient) shadowOf(webView).getWebViewClient();

        // The start page finishing alone leaves targetPageLoaded false. It becomes true once a
        // page on another host has finished, with the start page finishing after it.
        client.onPageFinished(webView, "https://res.webgame.example/");
        assertFalse(activity.targetPageLoaded);
        client.onPageFinished(webView, "https://landing.example/welcome");
        client.onPageFinished(webView, "https://res.webgame.example/");
        assertTrue(activity.targetPageLoaded);
    }

    @Test
    public void fileChooserHandsThePickedImageOrNullToThePage() {
        // A one-slot array lets the lambda store what the page's callback receives.
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> received[0] = value;
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        Uri picked = Uri.parse("content://media/image/1");

        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, params));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(12, chooser.requestCode);
        assertEquals("image/*", chooser.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        activity.onActivityResult(12, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received[0]);

        // The callback is armed again because ResultHandler clears it after each result. A cancel
        // with null data hands null to the page.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, params);
        activity.onActivityResult(12, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    @Test
    public void pageScriptSetsTheStatusBarColor() {
        ((JsBridge) shadowOf(webView).getJavascriptInterface("jsBridge")).setStatusBarColor("FF2196F3");
        // The color is applied only once the main looper runs its queued task; the string is read
        // as ARGB hex.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0xFF2196F3, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void backTwiceWithinTheWindowFinishes() {
        // The first press only shows the toast; a second press right after it finishes the
        // activity.
        activity.onBackPressed();
        assertEquals("再按一次退出本程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoSignInJumpsOnlyWithATokenValidForMoreThanADay() throws Exception {
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("jsBridge");
        ShadowActivity shadow = shadowOf(activity);

        // With no saved token the bridge opens the sign-in screen with request code 10.
        bridge.thirdLogin(1);
        awaitMainLooper(() -> shadow.peekNextStartedActivityForResult() != null);
        assertEquals(10, shadow.getNextStartedActivityForResult().requestCode);

        Context context = activity.getApplicationContext();
        // commit writes synchronously, so the TokenStore built next reads the token at once.
        context.getSharedPreferences(TokenStore.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("YOUR_LINE_CHANNEL_ID", "saved-token").commit();
        TokenStore tokenStore = new TokenStore(context, "YOUR_LINE_CHANNEL_ID");
        // The base path 200/2592000/ makes the local server answer an expires_in of 2592000
        // seconds, which is 30 days. The saved token is therefore used, and the page jumps to the
        // portal with it as the token parameter.
        JumpController.INSTANCE.loginClient = new LoginApiClient("YOUR_LINE_CHANNEL_ID",
                new OAuthClient(context, Uri.parse(LocalHttpsServer.url() + "200/2592000/")), tokenStore);
        bridge.thirdLogin(1, 1);
        awaitMainLooper(() -> lastUrl().startsWith("https://portal.example/"));
        assertEquals("https://portal.example/h5app/apk.php?token=saved-token", lastUrl());

        // 3600 seconds is under a day, so the saved token is not used and sign-in starts again
        // with request code 10.
        JumpController.INSTANCE.loginClient = new LoginApiClient("YOUR_LINE_CHANNEL_ID",
                new OAuthClient(context, Uri.parse(LocalHttpsServer.url() + "200/3600/")), tokenStore);
        bridge.thirdLogin(1);
        awaitMainLooper(() -> shadow.peekNextStartedActivityForResult() != null);
        assertEquals(10, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void signInStartsTheLineScreenWithItsConfig() {
        ((JsBridge) shadowOf(webView).getJavascriptInterface("jsBridge")).thirdLogin(1, 0);

        // The intent targets the LINE sign-in activity. Both serializable extras must be present:
        // the channel config and the requested scopes.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, signIn.requestCode);
        assertEquals(LineAuthenticationActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertNotNull(signIn.intent.getSerializableExtra("authentication_config"));
        assertNotNull(signIn.intent.getSerializableExtra("authentication_params"));
    }

    @Test
    public void signInResultLoadsTheAppOnlyOnSuccess() {
        // A CANCEL result, a null intent and an intent without the extra all leave the start URL
        // loaded.
        activity.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("authentication_result",
                new LoginResult(ErrorCode.CANCEL, new ErrorInfo(-1, "canceled"))));
        activity.onActivityResult(10, Activity.RESULT_OK, null);
        activity.onActivityResult(10, Activity.RESULT_OK, new Intent());
        assertEquals("https://res.webgame.example/", lastUrl());

        LoginResult success = new LoginResult(ErrorCode.SUCCESS, null);
        // expiresIn plays no part here; only the token reaches the loaded URL.
        success.verifyResult = new VerifyResult(new VerifyData("line-token", 1000L));
        // The sign-in screen's result reaches the app parcelled, as Android hands it between activities.
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("authentication_result", success).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // Gives the unparcelled extras a class loader that can find LoginResult, which the
        // activity needs in order to read the extra back.
        delivered.setExtrasClassLoader(LoginResult.class.getClassLoader());
        activity.onActivityResult(10, Activity.RESULT_OK, delivered);
        // On SUCCESS the token is passed to the app host's apk.php page, a different host from the
        // portal used for the saved-token jump.
        assertEquals("https://app.webgame.example/h5app/apk.php?token=line-token", lastUrl());
    }
}
