package app.sdk.login.auth;

import java.io.Serializable;

/**
 * The LINE channel a login is made for; carried to the sign-in screen as an intent extra.
 */
public final class LoginConfig implements Serializable {
    public final String channelId;

    public LoginConfig(LoginConfigBuilder builder) {
        this.channelId = builder.channelId;
    }

    public static final class LoginConfigBuilder {
        public final String channelId;

        public LoginConfigBuilder(String channelId) {
            this.channelId = channelId;
        }
    }
}
