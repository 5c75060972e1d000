/*
 * Tests the parser that ParserLoader.create returns, using HS256 tokens signed here with a fixed
 * 32-byte secret. A token signed with the right key and within its time must parse. A wrong key
 * must fail with a message about the signature. Expiry beyond the skew must fail with an expiry
 * message.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.util.Arrays;
import java.util.Date;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class ParserLoaderTest {
    private final byte[] secret = "0123456789abcdef0123456789abcdef".getBytes();

    /**
     * Builds a token for subject user-1 that expires expiresInSeconds from now; a negative value
     * gives one that has already expired.
     */
    private String token(long expiresInSeconds) throws Exception {
        SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.HS256), new JWTClaimsSet.Builder()
                .subject("user-1").expirationTime(new Date(System.currentTimeMillis() + expiresInSeconds * 1000)).build());
        jwt.sign(new MACSigner(secret));
        return jwt.serialize();
    }

    @Test
    public void parsesOnlyTokensSignedWithTheKeyAndWithinTheirTime() throws Exception {
        SecretKeySpec key = new SecretKeySpec(secret, "HmacSHA256");
        // A copy with one byte changed, so the key still has the length HS256 needs but cannot
        // verify the signature.
        byte[] otherSecret = Arrays.copyOf(secret, secret.length);
        otherSecret[0] = 'x';

        assertEquals("user-1", ParserLoader.create().withKey(key).withClockSkew(60).parse(token(600)).get().get("sub"));
        // This token expired 30 seconds ago, which is inside the 60-second skew, so it still
        // parses.
        assertEquals("user-1", ParserLoader.create().withKey(key).withClockSkew(60).parse(token(-30)).get().get("sub"));

        String valid = token(600);
        ParserBuilder otherKey = ParserLoader.create().withKey(new SecretKeySpec(otherSecret, "HmacSHA256"));
        assertTrue(assertThrows(IllegalArgumentException.class, () -> otherKey.parse(valid)).getMessage().contains("signature"));
        String expired = token(-120);
        ParserBuilder parser = ParserLoader.create().withKey(key).withClockSkew(60);
        assertTrue(assertThrows(IllegalArgumentException.class, () -> parser.parse(expired)).getMessage().contains("Expired"));
    }
}
