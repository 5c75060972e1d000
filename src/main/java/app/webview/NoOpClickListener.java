/*
 * A shared dialog click listener that does nothing; AlertDialog buttons dismiss the dialog
 * themselves.
 */
package app.webview;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
