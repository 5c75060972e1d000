package app.webview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syrerix.webg.MainActivity;

/**
 * Acts only on message codes 1 and 2, on the given looper; other codes do nothing beyond the base
 * handler.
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
                // Both handled messages end in a NullPointerException.
                throw new NullPointerException();
            case 2:
                throw new NullPointerException();
        }
    }
}
