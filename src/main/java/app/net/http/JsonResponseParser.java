/*
 * Reads the whole body as a string and parses it as a JSONObject; a JSONException is rethrown as
 * an IOException, which readResponse reports as INTERNAL_ERROR.
 */
package app.net.http;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResponseParser implements ResponseParser {
    public final StringResponseParser parser = new StringResponseParser();

    @Override
    public final Object parse(InputStream stream) throws IOException {
        String json = parser.parse(stream);

        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
