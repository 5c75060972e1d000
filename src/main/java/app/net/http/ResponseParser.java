package app.net.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parses http result content to an arbitrary type.
 */
public interface ResponseParser<T> {

    /**
     * Must read everything it needs before returning, because the connection is disconnected right
     * afterwards.
     */
    public T parse(InputStream is) throws IOException;
}
