package app.sdk.login.api;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards each call on the AppConfig proxy to the client, rethrowing what the client throws.
 */
public final class LoginApiHandler implements InvocationHandler {
    public final LoginApiClient client;

    public LoginApiHandler(LoginApiClient client) {
        this.client = client;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(client, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
