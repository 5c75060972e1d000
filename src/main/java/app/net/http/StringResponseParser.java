/*
 * Reads a stream fully as UTF-8 text and closes it afterwards. Line breaks are dropped, so
 * "a\r\nb" becomes "ab".
 */
package app.net.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StringResponseParser implements ResponseParser<String> {
    public StringResponseParser() {
    }

    // The charset argument is ignored; input is always read as UTF-8.
    public StringResponseParser(String charsetName) {
    }

    @Override
    public final String parse(InputStream is) throws IOException {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();

        try {
            // Closing the reader in finally also closes the stream that was passed in, so the
            // caller must not read from it again.
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            String line;

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        return sb.toString();
    }
}
