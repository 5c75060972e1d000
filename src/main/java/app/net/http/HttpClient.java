/*
 * Sends HTTPS GET, form POST and JSON POST requests through HttpURLConnection and turns each reply
 * into an HttpResult. Each request method follows the same path: openConnection checks the scheme,
 * default headers and the shared connectTimeout/readTimeout are set, caller headers are applied,
 * any body is written, then readResponse parses the reply. An IOException anywhere on that path
 * becomes a NETWORK_ERROR result, and the connection is disconnected in finally whether or not the
 * call succeeded. Non-200 bodies are decoded with stringParser.
 */
package app.net.http;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import app.sdk.compat.tls.TlsSocketFactory;
import app.sdk.login.ErrorCode;
import app.sdk.login.ErrorInfo;
import app.sdk.login.HttpResult;
import app.util.net.uri.UrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTP client using HttpURLConnection under the hood.
 */
public final class HttpClient {
    public final UserAgentProvider userAgentProvider;
    /**
     * A shared zero-length body used when a form has no fields, so no new array is allocated for
     * that case.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Both timeouts are public and mutable and are read on every request, so a change affects only
     * requests started after it; 90 * 1000 is 90,000 ms.
     */
    public int connectTimeout = 90 * 1000;
    public int readTimeout = 90 * 1000;

    public HttpClient(Context applicationContext, String channelId) {
        this.userAgentProvider = new UserAgentProvider(applicationContext, channelId);
        this.stringParser = new StringResponseParser("UTF-8");
    }

    /**
     * Decodes error bodies as text; readResponse receives it as its errorParser.
     */
    public final StringResponseParser stringParser;

    /**
     * A malformed URL raises MalformedURLException, an IOException that callers turn into
     * NETWORK_ERROR. A non-HTTPS URL instead throws IllegalArgumentException, which get and the
     * post methods do not catch, so it reaches their caller.
     */
    public static HttpURLConnection openConnection(Uri url) throws IOException {
        URL urlObj = new URL(url.toString());
        URLConnection urlConnection = urlObj.openConnection();

        if (!(urlConnection instanceof HttpsURLConnection)) {
            throw new IllegalArgumentException("The scheme of the server url must be https." + url);
        }

        // Only before Android N is the default socket factory wrapped in TlsSocketFactory; N and
        // later keep the platform factory unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            HttpsURLConnection httpsUrlConnection = (HttpsURLConnection)urlConnection;

            SSLSocketFactory factory = httpsUrlConnection.getSSLSocketFactory();

            httpsUrlConnection.setSSLSocketFactory(new TlsSocketFactory(factory));
        }

        return (HttpURLConnection)urlConnection;
    }

    /**
     * setRequestProperty replaces any earlier value for the same key. Because callers apply these
     * headers after the defaults, a caller can override User-Agent, Accept-Encoding or
     * Content-Type.
     */
    public static void applyHeaders(HttpURLConnection connection, Map<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    public final <T> HttpResult<T> get(Uri url, Map<String, String> headers,
                                       Map<String, String> params,
                                       ResponseParser<T> responseParser) {
        // Params are put into the URL query rather than a body, because GET sends no body.
        Uri fullUrl = UrlUtils.appendQueryParams(url, params);

        HttpURLConnection connection = null;

        try {
            connection = openConnection(fullUrl);

            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("User-Agent", userAgentProvider.getUserAgent());
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("GET");

            applyHeaders(connection, headers);

            // connect may throw an IOException for DNS, TLS or timeout failures; the catch below
            // turns it into NETWORK_ERROR.
            connection.connect();

            return readResponse(connection, responseParser, stringParser);
        } catch (IOException e) {
            return HttpResult.createAsError(ErrorCode.NETWORK_ERROR, new ErrorInfo(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public final <T> HttpResult<T> postForm(Uri url, Map<String, String> headers,
                                            Map<String, String> form,
                                            ResponseParser<T> responseParser) {
        byte[] requestData;

        if (form.isEmpty()) {
            requestData = EMPTY_BYTES;
        } else {
            // The form is encoded by appending the fields as query parameters to an empty URI and
            // sending its encoded query string as the body, so fields are escaped the same way as
            // GET params.
            Uri formUrl = UrlUtils.appendQueryParams(Uri.parse(""), form);

            try {
                requestData = formUrl.getEncodedQuery().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 support is required on every Java platform, so this rethrow is not
                // expected to run.
                throw new RuntimeException(e);
            }
        }

        HttpURLConnection connection = null;

        try {
            int contentLength = requestData.length;
            connection = openConnection(url);

            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("User-Agent", userAgentProvider.getUserAgent());
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Content-Length is set from the byte count, not the character count, so multi-byte
            // characters are counted correctly.
            connection.setRequestProperty("Content-Length", String.valueOf(contentLength));
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);

            applyHeaders(connection, headers);

            connection.connect();

            // The body can only be written after the method is set and setDoOutput(true) is
            // called; readResponse must come after the flush so the server has received the whole
            // body.
            OutputStream os = connection.getOutputStream();

            os.write(requestData);
            os.flush();

            return readResponse(connection, responseParser, stringParser);
        } catch (IOException e) {
            return HttpResult.createAsError(ErrorCode.NETWORK_ERROR, new ErrorInfo(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public final <T> HttpResult<T> postJson(Uri url, Map<String, String> headers, String jsonBody,
                                            ResponseParser<T> responseParser) {
        // The String is converted with the platform's default charset, unlike postForm, which
        // names UTF-8 explicitly.
        byte[] requestData = jsonBody.getBytes();

        HttpURLConnection connection = null;

        try {
            int contentLength = requestData.length;
            connection = openConnection(url);

            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("User-Agent", userAgentProvider.getUserAgent());
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Content-Length", String.valueOf(contentLength));
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);

            applyHeaders(connection, headers);

            connection.connect();

            OutputStream os = connection.getOutputStream();

            os.write(requestData);
            os.flush();

            return readResponse(connection, responseParser, stringParser);
        } catch (IOException e) {
            return HttpResult.createAsError(ErrorCode.NETWORK_ERROR, new ErrorInfo(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the response body, unpacking gzip content; any code other than 200 becomes a
     * server error carrying the body text.
     */
    public static <T> HttpResult<T> readResponse(
            HttpURLConnection connection, ResponseParser<T> responseParser,
            ResponseParser<String> errorParser) throws IOException {
        InputStream is;

        // For codes of 400 and above, getInputStream would throw, so the body is read from
        // getErrorStream instead. Codes below 400, including 3xx replies that were not followed,
        // use the normal stream.
        if (connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
            is = connection.getInputStream();
        } else {
            is = connection.getErrorStream();
        }

        boolean gzip = false;
        Map<String, List<String>> headers = connection.getHeaderFields();

        List<String> contentEncodings = null;

        // Header names are case-insensitive, and the JDK's connection keeps them as the server
        // sent them.
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            // The map's status-line entry has a null key; it fails this comparison and is skipped.
            // If several keys match in different cases, the last one seen wins.
            if ("Content-Encoding".equalsIgnoreCase(header.getKey())) {
                contentEncodings = header.getValue();
            }
        }

        if (contentEncodings != null && !contentEncodings.isEmpty()) {
            for (int i = 0; i < contentEncodings.size(); i++) {
                if (contentEncodings.get(i).equalsIgnoreCase("gzip")) {
                    gzip = true;
                    break;
                }
            }
        }

        // The gzip wrapper reads the stream header at once, so a corrupt gzip body throws an
        // IOException here, and that exception propagates to the calling request method.
        if (gzip) {
            is = new GZIPInputStream(is);
        }

        int responseCode = connection.getResponseCode();

        try {
            // Only exactly 200 counts as success; for example, 201 or 204 produce SERVER_ERROR
            // with the body text decoded by errorParser.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                return HttpResult.createAsSuccess(responseParser.parse(is));
            }

            return HttpResult.createAsError(ErrorCode.SERVER_ERROR,
                    new ErrorInfo(responseCode, errorParser.parse(is)));
        } catch (IOException e) {
            // A parse failure is reported as INTERNAL_ERROR and keeps the HTTP code, which keeps
            // it apart from NETWORK_ERROR failures in sending or connecting.
            return HttpResult.createAsError(ErrorCode.INTERNAL_ERROR, new ErrorInfo(responseCode, e));
        }
    }
}
