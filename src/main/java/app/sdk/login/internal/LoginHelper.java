package app.sdk.login.internal;

import android.content.Context;

public final class LoginHelper {
    /**
     * Opens the token store's preferences ahead of use, so the first read does not load them.
     */
    public static void initialize(Context context) {
        context.getSharedPreferences(TokenStore.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
