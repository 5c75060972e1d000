/*
 * Holds one outcome of an HTTP call. The two factories build its two shapes: success with data and
 * no error, or an error code with detail and null data. isSuccess tells them apart by the code
 * alone, so callers check it before reading either side.
 */
package app.sdk.login;

/**
 * Result of an HTTP call: the parsed body on success, else an error code and its detail.
 */
public final class HttpResult<T> {
    public final ErrorCode errorCode;
    public final T responseData;
    public final ErrorInfo errorInfo;

    public HttpResult(ErrorCode errorCode, T responseData, ErrorInfo errorInfo) {
        this.errorCode = errorCode;
        this.responseData = responseData;
        this.errorInfo = errorInfo;
    }

    public static <T> HttpResult<T> createAsSuccess(T responseData) {
        return new HttpResult<>(ErrorCode.SUCCESS, responseData, null);
    }

    public static <T> HttpResult<T> createAsError(ErrorCode errorCode, ErrorInfo errorInfo) {
        return new HttpResult<>(errorCode, null, errorInfo);
    }

    public final boolean isSuccess() {
        return errorCode == ErrorCode.SUCCESS;
    }

    public final T getResponseData() {
        return responseData;
    }
}
