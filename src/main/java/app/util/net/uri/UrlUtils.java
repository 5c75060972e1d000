package app.util.net.uri;

import android.net.Uri;

import java.util.Map;

public final class UrlUtils {
    /**
     * Appends each entry as an encoded query parameter, after any the Uri already has.
     */
    public static Uri appendQueryParams(Uri uri, Map<String, String> params) {
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }
}
