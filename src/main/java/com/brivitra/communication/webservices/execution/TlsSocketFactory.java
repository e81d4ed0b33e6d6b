/*
 * Wraps socket creation so that every socket it hands out is TLS-only and limited to protocols
 * outside a fixed disallowed set. Each createSocket variant delegates to an inner factory and
 * passes the result through enforceTls. enforceTls narrows the enabled protocols and adds a
 * handshake listener that reports any disallowed protocol still negotiated to the
 * SslErrorListener. Cipher suite queries pass through unchanged.
 */
package com.brivitra.communication.webservices.execution;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * These protocol names are never enabled, and they are reported if negotiated; any supported
     * protocol not named here, such as TLSv1.2, stays enabled.
     */
    private static final Set<String> insecureProtocols = new HashSet<String>(Arrays.asList(new String[]{ "SSL", "SSLv2", "SSLv3", "TLS", "TLSv1", "TLSv1.1" }));

    private final SSLSocketFactory delegate;
    private final SslErrorListener listener;

    /**
     * The passed delegate is kept only when a TLSv1.2 context cannot be created or initialized.
     * Otherwise it is replaced by that context's factory, built with default key managers, trust
     * managers and randomness.
     */
    public TlsSocketFactory(SSLSocketFactory delegate, SslErrorListener listener) {
        SSLContext context;
        try {
            context = SSLContext.getInstance("TLSv1.2");
            context.init(null, null, null);
            delegate = context.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) { /* ignore */ }

        this.delegate = delegate;
        this.listener = listener;
    }

    private Socket enforceTls(Socket socket) {
        // Non-SSL sockets are rejected with an unchecked exception, so plain-text connections fail
        // at creation.
        if (!(socket instanceof SSLSocket)) {
            throw new UnsupportedOperationException("Clear text communication is not supported");
        }

        SSLSocket sslSocket = (SSLSocket) socket;
        List<String> protocols = new ArrayList<String>();
        // Example: supported TLSv1, TLSv1.1, TLSv1.2 and TLSv1.3 leave TLSv1.2 and TLSv1.3
        // enabled. If every supported protocol is disallowed, the socket's enabled list is left
        // unchanged.
        for (String protocol : sslSocket.getSupportedProtocols()) {
            if (!insecureProtocols.contains(protocol)) {
                protocols.add(protocol);
            }
        }
        if (!protocols.isEmpty()) {
            sslSocket.setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
        }

        // Checks the protocol actually negotiated, which covers the case where the enabled list
        // was left unchanged; it only reports to the listener and does not close the socket.
        sslSocket.addHandshakeCompletedListener(new HandshakeCompletedListener() {
            @Override
            public void handshakeCompleted(HandshakeCompletedEvent event) {
                SSLSession session = event.getSession();
                if (insecureProtocols.contains(session.getProtocol())) {
                    listener.onSslError(new SSLException(session.getProtocol() + " not supported"));
                }
            }
        });

        return socket;
    }

    /**
     * Layers TLS over an existing socket, and the layered socket gets the same enforcement as
     * freshly created ones.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        socket = delegate.createSocket(socket, host, port, autoClose);
        return enforceTls(socket);
    }

    /**
     * Cipher suites are not narrowed, and both queries answer from the inner factory.
     */
    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        return enforceTls(socket);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);
        return enforceTls(socket);
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        Socket socket = delegate.createSocket(address, port);
        return enforceTls(socket);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localHost, int localPort) throws IOException {
        Socket socket = delegate.createSocket(address, port, localHost, localPort);
        return enforceTls(socket);
    }
}
