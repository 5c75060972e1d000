package app.sdk.login.auth;

import java.io.Serializable;
import java.util.List;

import app.sdk.login.LoginScope;

/**
 * The scopes a login asks for; carried to the sign-in screen as an intent extra.
 */
public final class LoginRequest implements Serializable {
    public final List<LoginScope> scopes;

    public LoginRequest(LoginRequestBuilder builder) {
        this.scopes = builder.scopes;
    }

    public static final class LoginRequestBuilder {
        public List<LoginScope> scopes;
    }
}
