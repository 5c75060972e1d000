package app.auth;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The verified payload of a signed token: its claims by name.
 */
public final class TokenBody extends LinkedHashMap<String, Object> {
    public TokenBody(Map<String, Object> claims) {
        super(claims);
    }
}
