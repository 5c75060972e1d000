/*
 * Configures key and clock skew, then parses tokens into body suppliers.
 */
package app.auth;

import java.security.Key;

public interface ParserBuilder {

    ParserBuilder withKey(Key key);


    ParserBuilder withClockSkew(long skew);

    Supplier<TokenBody> parse(String token);
}
