package app.sdk.login;

/**
 * Detail of a failure: an HTTP or internal code (-1 when there is none) and a message.
 */
public final class ErrorInfo {
    public final int code;
    public final String message;

    public ErrorInfo(Exception e) {
        this(-1, e);
    }

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorInfo(int code, Exception e) {
        this(code, e.toString());
    }

    @Override
    public final String toString() {
        return "ErrorInfo{code=" + code + ", message='" + message + "'}";
    }
}
