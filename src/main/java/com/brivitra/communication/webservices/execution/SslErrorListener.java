/*
 * Receives TLS errors detected after a socket's handshake completes.
 */
package com.brivitra.communication.webservices.execution;

import javax.net.ssl.SSLException;

public interface SslErrorListener {
    void onSslError(SSLException error);
}
