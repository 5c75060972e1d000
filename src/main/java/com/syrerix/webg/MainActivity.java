package com.syrerix.webg;

import a.b.c.j;

import android.annotation.SuppressLint;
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

import b.c.b.g;
import b.c.b.h;
import b.c.b.q.h.d;

import com.top888.tpappt9.R;

import java.lang.reflect.Proxy;
import java.util.Objects;

public class MainActivity extends j {
  public static final String TAG = "WebApp";
  public long lastBackPressTime;
  public WebView webView;
  public boolean isExiting = false;

  private static final String CHANNEL_ID = "YOUR_LINE_CHANNEL_ID";
  public static final int DEFAULT_VALUE = 0;




  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request 12 passes the intent only on RESULT_OK. Any other result code hands null to
    // ResultHandler.
    if (requestCode == 12) {
      ResultHandler.getInstance().handleResult(resultCode == RESULT_OK ? data : null);
    } else if (requestCode == 10) {
      b.c.b.p.c_2 authenticationResult;
      // A missing intent or a missing result extra becomes an INTERNAL_ERROR result with code -1,
      // so the switch below always has a result to inspect.
      if (data == null) {
        authenticationResult = new b.c.b.p.c_2(g.INTERNAL_ERROR, new b.c.b.e(-1, "Callback intent is null"));
      } else {
        b.c.b.p.c_2 result = data.getParcelableExtra("authentication_result");
        authenticationResult = result == null ? new b.c.b.p.c_2(g.INTERNAL_ERROR, new b.c.b.e(-1, "Authentication result is not found.")) : result;
      }

      // Depends on the declaration order of the enum in field c. Reordering its constants changes
      // which branch runs.
      switch (authenticationResult.c.ordinal()) {
        case 0:// successfully
          h verifyResult = authenticationResult.g_2;
          // A success result without verification data throws NullPointerException here, and no
          // URL is loaded.
          Objects.requireNonNull(verifyResult);
          String token = verifyResult.b_4.b_4;
          Log.d(TAG,"login finish");
          Log.d(TAG,"load jump url.");
          webView.loadUrl("https://app.webgame.example/h5app/apk.php?token=" + token);
          break;
        case 1:// login canceled by user
          Log.e("ERROR", "LINE Login Canceled by user.");
          break;
        default:
          Log.e("ERROR", "Login FAILED!");
          Log.e("ERROR", authenticationResult.h.toString());
          break;
      }
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    this.webView = (WebView) this.findViewById(R.id.mainWebView);
    final WebSettings webSettings = this.webView.getSettings();
    webSettings.setMediaPlaybackRequiresUserGesture(false);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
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
    // Exposed to page script as window.jsBridge. Its login methods rely on the JumpController
    // fields set just below.
    webView.addJavascriptInterface(jsBridge, "jsBridge");

    //---- init jump user controller
    JumpController controller = JumpController.INSTANCE;
    controller.activity = this;
    controller.webView = webView;

    //---- 初始化登入config設定
    if (webView != null) {
      // CHANNEL_ID is a constant, so this throws only if it is set to an empty string, and that
      // aborts onCreate.
      if (!TextUtils.isEmpty(CHANNEL_ID)) {
        Context context = getApplicationContext();
        Uri openIdDiscoveryUri = Uri.parse("https://access.line.me/.well-known/openid-configuration");
        Uri baseApiUrl = Uri.parse("https://api.line.me/");
        b.c.b.q.c_2.a(context);
        b.c.b.o.b.e apiClient = new b.c.b.o.b.e(CHANNEL_ID, new d(context, openIdDiscoveryUri, baseApiUrl), new b.c.b.q.h.g(context, baseApiUrl), new b.c.b.q.a_2(context, CHANNEL_ID));
        // loginClient is a dynamic proxy implementing b.c.b.o.a_2. Every call on it goes to the
        // handler b.c.b.o.b.d, which is built around apiClient.
        controller.loginClient = (b.c.b.o.a_2) Proxy.newProxyInstance(b.c.b.o.b.e.class.getClassLoader(), new Class[]{b.c.b.o.a_2.class}, new b.c.b.o.b.d(apiClient, (byte) 0));
      } else {
        throw new IllegalArgumentException("channel id is empty");
      }
    }


    ResultHandler.getInstance().activity = this;

    new MainHandler(this, Looper.getMainLooper());

    // 沉浸式狀態列
    Window _window = getWindow();
    View _decorView = _window.getDecorView();
    // The layout extends under a transparent status bar. The window calls used here exist from API
    // 21.
    _decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    _window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    _window.setStatusBarColor(Color.TRANSPARENT);
    // From API 23 the flags are replaced, not added to. LAYOUT_STABLE is dropped, and
    // LIGHT_STATUS_BAR draws dark status icons.
    if (Build.VERSION.SDK_INT >= 23) {
      _decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
  }

  /**
   * The app exits only on a second press within 1500 ms. lastBackPressTime starts at 0, so the
   * first press always shows the toast. A press 2000 ms after the previous one shows the toast
   * again and restarts the window.
   */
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
  public void onNewIntent(Intent _intent) {
    super.onNewIntent(_intent);
  }
}
