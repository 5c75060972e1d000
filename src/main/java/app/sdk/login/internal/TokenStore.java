package app.sdk.login.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The access tokens that LINE's sign-in saved, one per channel id, in the app's preferences.
 */
public final class TokenStore {
    public static final String PREFERENCES_NAME = "app.sdk.login.tokens";
    public final SharedPreferences preferences;
    public final String channelId;

    public TokenStore(Context context, String channelId) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        this.channelId = channelId;
    }

    /**
     * The channel's saved access token, or null when none was saved.
     */
    public final String getAccessToken() {
        return preferences.getString(channelId, null);
    }
}
