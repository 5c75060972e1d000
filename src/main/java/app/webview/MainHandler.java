package app.webview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syrerix.webg.MainActivity;

/**
 * Handles messages on the given looper. Code 1 reads half the width of the activity's content view;
 * code 2 and every other code do nothing beyond the base handler.
 */
public class MainHandler extends Handler {
    public final MainActivity activity;

    public MainHandler(MainActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                int offsetX = this.activity.contentView.getWidth() / 2;
                break;
            case 2:
                break;
        }
    }
}
