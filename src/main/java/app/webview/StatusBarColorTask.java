/*
 * Sets the window's status bar color from a hex string sent by the JS bridge; it is meant to run
 * on the UI thread.
 */
package app.webview;

import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.syrerix.webg.JsBridge;

public final class StatusBarColorTask implements Runnable {
    public final JsBridge bridge;
    public final String colorValue;

    public StatusBarColorTask(JsBridge bridge, String colorValue) {
        this.bridge = bridge;
        this.colorValue = colorValue;
    }

    @Override
    public final void run() {
        // The value is parsed as a long and cast to int so that 8-digit ARGB values fit. For
        // example, "FF336699" is opaque, while "336699" has alpha 0 and is transparent. A string
        // that is not hex throws NumberFormatException.
        int color = (int) Long.parseLong(colorValue, 16);
        Window window = bridge.mContext.getWindow();
        if (null != window) {
            Log.d("BarUtils", "set color:" + color);
            // Translucent status must be cleared and bar-background drawing enabled before
            // setStatusBarColor has any visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
