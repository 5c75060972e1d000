/*
 * Receives calls from page JavaScript and passes them to Android: status bar colour changes are
 * posted to the UI thread, and login id 1 either starts TokenVerifyTask on a new thread or posts
 * LineLoginTask to the controller's activity.
 */
package com.syrerix.webg;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.webview.JumpController;
import app.webview.LineLoginTask;
import app.webview.StatusBarColorTask;
import app.webview.TokenVerifyTask;

/**
 * <pre>
 * -------------------------------------------------
 * Description:
 *    原生交互客户端
 * -------------------------------------------------
 * </pre>
 */
public class JsBridge {
  public Activity mContext;

  public JsBridge(Activity context) {
    mContext = context;
  }

  @JavascriptInterface
  public void setStatusBarColor(String colorHexString) {
    // With no activity there is no UI thread to post to, so the call is dropped.
    if (mContext == null) {
      return;
    }
    Log.d("Js-Bridge", "set color " + colorHexString);
    // Bridge methods run off the UI thread, so the window change is posted to it.
    mContext.runOnUiThread(new StatusBarColorTask(this,colorHexString));

  }


  @JavascriptInterface
  public void thirdLogin(int id) {
    Log.d(MainActivity.TAG,"third-login-1 "+id);
    // Without the second argument, autoLogin defaults to 1, which takes the verify path.
    thirdLogin(id,1);
  }

  @JavascriptInterface
  public void thirdLogin(int id,int autoLogin) {
    Log.d(MainActivity.TAG,"third-login-2 "+id+" autologin "+autoLogin);
    // Ids other than 1 are ignored, and JumpController must already have its activity set.
    switch (id) {
      case 1://LINE
        JumpController instance=JumpController.INSTANCE;
        if(autoLogin==1){
          new Thread(new TokenVerifyTask(instance)).start();
        }else{
          instance.activity.runOnUiThread(new LineLoginTask(instance));
        }
        break;
    }
  }
}
