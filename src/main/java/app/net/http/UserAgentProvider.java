/*
 * Builds a User-Agent string from the app's package name and version, a channel label and device
 * details. It computes the string once and caches it.
 */
package app.net.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

public final class UserAgentProvider {
    public String cachedUserAgent;
    public final PackageInfo packageInfo;
    public final String channel;

    /**
     * The package lookup is done once, at construction; if it fails, a NullPointerException is
     * thrown rather than the checked NameNotFoundException.
     */
    public UserAgentProvider(Context applicationContext, String channel) {
        try {
            packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new NullPointerException();
        }

        this.channel = channel;
    }

    /**
     * The first call fixes the result, so later changes to the default Locale are not reflected.
     * The shape is package/version ChannelSDK/channel (Linux; U; Android release; lang-COUNTRY;
     * model Build/id).
     */
    public final String getUserAgent() {
        if (cachedUserAgent != null) {
            return cachedUserAgent;
        }

        String packageName = packageInfo == null ? "UNK"
                : packageInfo.packageName;
        String packageVersionName = packageInfo == null ? "UNK"
                : packageInfo.versionName;

        Locale locale = Locale.getDefault();

        String userAgent = packageName + "/" + packageVersionName
                + " ChannelSDK/" + channel
                + " (Linux; U; Android " + Build.VERSION.RELEASE
                + "; " + locale.getLanguage() + "-" + locale.getCountry()
                + "; " + Build.MODEL + " Build/" + Build.ID + ")";

        return (cachedUserAgent = userAgent);
    }
}
