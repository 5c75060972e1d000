/*
 * Runs HttpClient under Robolectric against LocalHttpsServer, whose echo body reports what each
 * request carried. The tests check that GET sends its query and headers and unpacks gzip, and that
 * form and JSON posts send their bodies with their content types. They also check which ErrorCode
 * each kind of failure maps to: HTTP error status, unparsable body, refused connection, and a URL
 * rejected outright.
 */
package app.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import app.sdk.login.ErrorCode;
import app.sdk.login.HttpResult;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private final HttpClient client = new HttpClient(RuntimeEnvironment.getApplication(), "ch");
    private final Map<String, String> none = Collections.emptyMap();

    @Test
    public void getSendsParamsAndHeadersAndUnpacksGzip() throws Exception {
        HttpResult<String> plain = client.get(Uri.parse(LocalHttpsServer.url() + "200/echo"),
                Map.of("X-Test", "h"), Map.of("q", "a b"), new StringResponseParser());
        HttpResult<String> gzip = client.get(Uri.parse(LocalHttpsServer.url() + "200/gzip"),
                Map.of("X-Test", "h"), Map.of("q", "a b"), new StringResponseParser());

        // The space in q is sent as %20. The GET has no Content-Type header and an empty body,
        // hence the trailing space. The gzip reply yields the same text, so HttpClient
        // decompresses it.
        assertEquals("GET q=a%20b h null ", plain.getResponseData());
        assertEquals("GET q=a%20b h null ", gzip.getResponseData());
    }

    @Test
    public void postsSendTheirBodiesAndContentTypes() throws Exception {
        Uri url = Uri.parse(LocalHttpsServer.url() + "200/echo");

        // Form values are UTF-8 percent-encoded, so é becomes %C3%A9. The query echoes as null
        // because the parameters travel in the body.
        assertEquals("POST null h application/x-www-form-urlencoded a=%C3%A9",
                client.postForm(url, Map.of("X-Test", "h"), Map.of("a", "é"), new StringResponseParser()).getResponseData());
        assertEquals("POST null null application/json {\"a\":1}",
                client.postJson(url, none, "{\"a\":1}", new StringResponseParser()).getResponseData());
    }

    @Test
    public void failuresBecomeErrorResults() throws Exception {
        HttpResult<String> notFound = client.get(Uri.parse(LocalHttpsServer.url() + "404/echo"), none, none, new StringResponseParser());
        assertEquals(ErrorCode.SERVER_ERROR, notFound.errorCode);
        assertEquals(404, notFound.errorInfo.code);
        // A non-2xx status becomes SERVER_ERROR, with the status as the code and the response body
        // as the message.
        assertEquals("GET null null null ", notFound.errorInfo.message);

        // The echo text is not JSON, so parsing fails and gives INTERNAL_ERROR even though the
        // status is 200.
        HttpResult<?> unparsable = client.get(Uri.parse(LocalHttpsServer.url() + "200/echo"), none, none, new JsonResponseParser());
        assertEquals(ErrorCode.INTERNAL_ERROR, unparsable.errorCode);

        int closedPort;
        // Binds a free port and closes it at once, so the connection attempted there below is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        HttpResult<String> refused = client.postJson(Uri.parse("https://localhost:" + closedPort + "/"), none, "{}", new StringResponseParser());
        assertEquals(ErrorCode.NETWORK_ERROR, refused.errorCode);
        assertTrue(refused.errorInfo.message.contains("ConnectException"));

        // A plain http URL is rejected by throwing, not by returning an error result.
        assertThrows(IllegalArgumentException.class,
                () -> client.get(Uri.parse("http://localhost/"), none, none, new StringResponseParser()));
    }
}
