/*
 * Implements ParserBuilder with Nimbus JOSE. withKey and withClockSkew store their settings and
 * return this, so calls chain before parse. parse reads the compact token and checks its signature
 * with a verifier chosen from the header's algorithm and the key. It then checks the time claims
 * and wraps the claims in a TokenBody, which the returned Supplier hands back on every get. Each
 * failure surfaces as IllegalArgumentException.
 */
package io.jsonwebtoken.impl;

import app.auth.ParserBuilder;
import app.auth.Supplier;
import app.auth.TokenBody;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.crypto.factories.DefaultJWSVerifierFactory;
import com.nimbusds.jose.proc.SecurityContext;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.nimbusds.jwt.proc.BadJWTException;
import com.nimbusds.jwt.proc.DefaultJWTClaimsVerifier;

import java.security.Key;
import java.text.ParseException;

/**
 * The parser that ParserLoader finds by this name: verifies a compact signed token with the key,
 * then its exp and nbf claims within the clock skew (seconds).
 */
public class DefaultJwtParser implements ParserBuilder {
    public Key key;
    public long clockSkew;

    public DefaultJwtParser() {
    }

    @Override
    public ParserBuilder withKey(Key key) {
        this.key = key;
        return this;
    }

    @Override
    public ParserBuilder withClockSkew(long skew) {
        this.clockSkew = skew;
        return this;
    }

    /**
     * Throws IllegalArgumentException for a malformed token, a bad signature or rejected claims.
     */
    @Override
    public Supplier<TokenBody> parse(String token) {
        JWTClaimsSet claims;

        try {
            SignedJWT jwt = SignedJWT.parse(token);

            // The verifier factory throws JOSEException when the key does not suit the header's
            // algorithm; the catch below turns that into IllegalArgumentException too.
            if (!jwt.verify(new DefaultJWSVerifierFactory().createJWSVerifier(jwt.getHeader(), key))) {
                throw new IllegalArgumentException("Token signature does not match the key.");
            }

            claims = jwt.getJWTClaimsSet();
            DefaultJWTClaimsVerifier<SecurityContext> claimsVerifier = new DefaultJWTClaimsVerifier<>();
            // setMaxClockSkew takes whole seconds as an int. With 60, a token that expired 30
            // seconds ago still passes, but one that expired 120 seconds ago is rejected.
            claimsVerifier.setMaxClockSkew((int) clockSkew);
            claimsVerifier.verify(claims, null);
        } catch (ParseException | JOSEException e) {
            throw new IllegalArgumentException("Token cannot be verified: " + e.getMessage(), e);
        } catch (BadJWTException e) {
            throw new IllegalArgumentException("Token claims rejected: " + e.getMessage(), e);
        }

        final TokenBody body = new TokenBody(claims.getClaims());
        return new Supplier<TokenBody>() {
            @Override
            public TokenBody get() {
                return body;
            }
        };
    }
}
