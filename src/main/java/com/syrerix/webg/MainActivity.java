/*
 * Hosts a full-screen WebView, exposes JsBridge to its JavaScript, and points the shared
 * JumpController and ResultHandler at this activity and view so their tasks can reach them.
 * onCreate also builds the login client as a dynamic proxy over LoginApiClient. Login results come
 * back through onActivityResult: on success the token is handed to the page by loading a URL that
 * carries it, and otherwise the error is logged. Back has to be pressed twice within 1.5 seconds
 * to finish.
 */
package com.syrerix.webg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import app.webview.JumpController;
import app.webview.MainHandler;
import app.webview.MainWebChromeClient;
import app.webview.MainWebViewClient;
import app.webview.ResultHandler;

import app.sdk.login.ErrorCode;
import app.sdk.login.ErrorInfo;
import app.sdk.login.VerifyResult;
import app.sdk.login.api.AppConfig;
import app.sdk.login.api.LoginApiClient;
import app.sdk.login.api.LoginApiHandler;
import app.sdk.login.auth.LoginResult;
import app.sdk.login.internal.LoginHelper;
import app.sdk.login.internal.OAuthClient;
import app.sdk.login.internal.TokenStore;

import com.top888.tpappt9.R;

import java.lang.reflect.Proxy;
import java.util.Objects;

public class MainActivity extends Activity {
  public static final String TAG = "WebApp";
  /**
   * Starts at 0, so the first back press always shows the toast instead of exiting.
   */
  public long lastBackPressTime;
  public WebView webView;
  public boolean isExiting = false;
  public boolean targetPageLoaded;
  public View contentView;

  /**
   * onCreate throws IllegalArgumentException if this is empty.
   */
  private static final String CHANNEL_ID = "YOUR_LINE_CHANNEL_ID";
  public static final int DEFAULT_VALUE = 0;




  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request 12 forwards the intent only on RESULT_OK and passes null otherwise; request 10
    // carries the login result.
    if (requestCode == 12) {
      ResultHandler.getInstance().handleResult(resultCode == RESULT_OK ? data : null);
    } else if (requestCode == 10) {
      LoginResult authenticationResult;
      // A null intent or a missing extra both become INTERNAL_ERROR with code -1, so the switch
      // below always has a result to read.
      if (data == null) {
        authenticationResult = new LoginResult(ErrorCode.INTERNAL_ERROR, new ErrorInfo(-1, "Callback intent is null"));
      } else {
        LoginResult result = data.getParcelableExtra("authentication_result");
        authenticationResult = result == null ? new LoginResult(ErrorCode.INTERNAL_ERROR, new ErrorInfo(-1, "Authentication result is not found.")) : result;
      }

      switch (authenticationResult.errorCode) {
        case SUCCESS:// successfully
          VerifyResult verifyResult = authenticationResult.verifyResult;
          // A SUCCESS result without a verifyResult throws NullPointerException here.
          Objects.requireNonNull(verifyResult);
          String token = verifyResult.data.token;
          Log.d(TAG,"login finish");
          Log.d(TAG,"load jump url.");
          webView.loadUrl("https://app.webgame.example/h5app/apk.php?token=" + token);
          break;
        case CANCEL:// login canceled by user
          Log.e("ERROR", "LINE Login Canceled by user.");
          break;
        default:
          Log.e("ERROR", "Login FAILED!");
          Log.e("ERROR", authenticationResult.errorInfo.toString());
          break;
      }
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    this.contentView = this.findViewById(android.R.id.content);

    this.webView = this.findViewById(R.id.mainWebView);
    final WebSettings webSettings = this.webView.getSettings();
    webSettings.setMediaPlaybackRequiresUserGesture(false);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    // JavaScript must be on for the page to call jsBridge; file URLs still may not read other
    // files or origins.
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDatabaseEnabled(true);
    webSettings.setAppCacheEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setSupportZoom(true);
    webSettings.setAllowFileAccess(true);
    webSettings.setAllowUniversalAccessFromFileURLs(false);
    webSettings.setAllowFileAccessFromFileURLs(false);
    webSettings.setAllowContentAccess(true);


    //---- load first page
    webView.loadUrl("https://res.webgame.example/");
    webView.setWebViewClient(new MainWebViewClient(this));
    webView.setWebChromeClient(new MainWebChromeClient(this));

    JsBridge jsBridge = new JsBridge(this);
    // Makes JsBridge's @JavascriptInterface methods callable from page JavaScript as the object
    // jsBridge.
    webView.addJavascriptInterface(jsBridge, "jsBridge");

    //---- init jump user controller
    JumpController controller = JumpController.INSTANCE;
    // These must be set before the page calls thirdLogin, because the login tasks use the
    // controller's activity.
    controller.activity = this;
    controller.webView = webView;

    //---- 初始化登入config設定
    if (webView != null) {
      if (!TextUtils.isEmpty(CHANNEL_ID)) {
        Context context = getApplicationContext();
        Uri baseApiUrl = Uri.parse("https://api.line.me/");
        LoginHelper.initialize(context);
        // The token store is keyed by the same channel id as the client.
        LoginApiClient apiClient = new LoginApiClient(CHANNEL_ID, new OAuthClient(context, baseApiUrl), new TokenStore(context, CHANNEL_ID));
        // loginClient is a dynamic proxy implementing AppConfig. Every call on it goes to the
        // handler LoginApiHandler, which is built around apiClient.
        controller.loginClient = (AppConfig) Proxy.newProxyInstance(LoginApiClient.class.getClassLoader(), new Class[]{AppConfig.class}, new LoginApiHandler(apiClient));
      } else {
        throw new IllegalArgumentException("channel id is empty");
      }
    }


    // onActivityResult forwards request code 12 to this handler.
    ResultHandler.getInstance().activity = this;

    new MainHandler(this, Looper.getMainLooper());

    // 沉浸式狀態列
    Window window = getWindow();
    View decorView = window.getDecorView();
    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(Color.TRANSPARENT);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // On M and above this call replaces the earlier flags, which drops LAYOUT_STABLE and adds a
      // light status bar for dark icons.
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
  }

  @Override
  public void onBackPressed() {
    // 在1.5秒之內的雙擊，才會退出APP
    if ((System.currentTimeMillis() - lastBackPressTime) > 1500) {
      Toast.makeText(MainActivity.this, "再按一次退出本程序", Toast.LENGTH_SHORT).show();
      // 將最後一次點選返回建的時間賦值為現在的時間
      lastBackPressTime = System.currentTimeMillis();
    } else {
      // 結束Activity，關閉APP
      finish();
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    // Only calls super, and setIntent is not called, so getIntent() keeps returning the launching
    // intent.
    super.onNewIntent(intent);
  }
}
