/*
 * Wraps another SSLSocketFactory so that each createSocket overload forwards to it and then passes
 * the new socket through enableTls12. That step adds TLSv1.2 to an SSLSocket's enabled protocols
 * and keeps those already enabled. Cipher-suite queries go straight to the wrapped factory, so the
 * enabled protocols are the only thing that changes.
 */
package app.sdk.compat.tls;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps a socket factory so that each socket it makes has TLS 1.2 enabled, which devices before
 * Android N leave off.
 */
public final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Builds every socket this factory returns and answers its cipher-suite queries; it is set
     * once, in the constructor.
     */
    public final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the same socket it was given, and a socket that is not an SSLSocket passes through
     * untouched. If the enabled protocols are TLSv1 and TLSv1.1, the list becomes TLSv1, TLSv1.1
     * and TLSv1.2; a list that already has TLSv1.2 is set back unchanged.
     */
    public static Socket enableTls12(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // The list is copied into an ArrayList because Arrays.asList returns a fixed-size
            // list, whose add would throw UnsupportedOperationException.
            List<String> protocols = new ArrayList<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            if (!protocols.contains("TLSv1.2")) {
                protocols.add("TLSv1.2");
            }
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }
}
