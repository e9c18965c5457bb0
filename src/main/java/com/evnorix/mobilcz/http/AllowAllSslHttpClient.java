/*
 * Builds an Apache HttpClient whose connection manager sends "http" to port 80 and "https" to port
 * 443 through a nested socket factory. The DefaultHttpClient base calls
 * createClientConnectionManager when it first needs a manager, and the method registers both
 * schemes in a thread-safe pooled manager. The nested factory builds its own TLS context around a
 * trust manager that passes server chains to the platform's default X509 trust manager. It creates
 * sockets from that context rather than from the empty trust store given to its parent. Layered
 * sockets, opened over an existing connection, are checked with the strict host name verifier
 * before they are returned.
 */
package com.evnorix.mobilcz.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * HttpClient implementation whose SSL connections check the server's
 * certificate against the system's trusted certificates and its host name
 * strictly.
 */
public class AllowAllSslHttpClient extends SslHttpClient {

    public AllowAllSslHttpClient() {
        // Passing nulls lets the base class create its own connection manager and parameters,
        // which leads to createClientConnectionManager below.
        this(null, null);
    }

    /**
     * Constructor used to return a DefaultHttpClient instance whose HTTPS
     * connections are checked as the class describes.
     *
     * @param conman - If not null, this represents a thread safe connection manager to
     *               be used for connection persistence.
     * @param params - If not null, HttpParams represents configuration for the
     *               underlying client connection.
     */
    public AllowAllSslHttpClient(ClientConnectionManager conman, HttpParams params) {
        super(conman, params);
    }

    /**
     * This replaces the SslHttpClient manager, so https traffic goes through AllowAllSocketFactory
     * instead of the SNI factory of the parent class.
     */
    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(
                    new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and a null password yields an empty store. The store only
            // satisfies the parent constructor, because the sockets come from sslContext.
            trustStore.load(null, null);

            SSLSocketFactory sf = new AllowAllSocketFactory(trustStore);

            schemeRegistry.register(new Scheme("https", sf, 443));

            // getParams() is read here, so the client parameters are created before the manager
            // that uses them.
            return new ThreadSafeClientConnManager(getParams(), schemeRegistry);
        } catch (Exception e) {
            // The overridden method cannot declare checked exceptions, so any setup failure
            // surfaces as an unchecked exception. Failures include the key store type, the TLS
            // algorithm or a missing system trust manager.
            throw new RuntimeException(e);
        }
    }

    /**
     * Private class that represents a security socket factory for the
     * DefaultHttpClient instance; sockets it layers over a proxy connection get
     * the same host name check as direct ones.
     */
    private static class AllowAllSocketFactory extends SSLSocketFactory {

        /**
         * Set once in the constructor; every socket this factory hands out comes from this
         * context.
         */
        private SSLContext sslContext;

        public AllowAllSocketFactory(KeyStore truststore) throws KeyManagementException,
                NoSuchAlgorithmException,
                KeyStoreException,
                UnrecoverableKeyException {
            super(truststore);

            // Must run after super(truststore), so the host name verifier set inside replaces the
            // one the parent installed.
            this.initSslContext();
        }

        private void initSslContext() throws KeyManagementException,
                NoSuchAlgorithmException,
                KeyStoreException {
            this.sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null random source lets
            // the platform choose one.
            this.sslContext.init(null, new TrustManager[]{new AllowAllTrustManager()}, null);

            this.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket; the connection manager connects it later.
            return this.sslContext.getSocketFactory().createSocket();
        }

        /**
         * (non-Javadoc)
         *
         * @see org.apache.http.conn.ssl.SSLSocketFactory#createSocket(java.net.Socket, java.lang.String, int, boolean)
         */
        @Override
        public Socket createSocket(Socket socketSocket,
                                   String s, int i,
                                   boolean flag) throws IOException {
            // Wraps the existing connection socketSocket. The flag decides whether closing the TLS
            // socket also closes the underlying one.
            SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socketSocket, s, i, flag);
            // verify throws if the name s does not match the certificate, so the caller never
            // receives a socket for a mismatched host.
            getHostnameVerifier().verify(s, sslSocket);
            return sslSocket;
        }
    }

    /**
     * Private class that represents a security trust manager that hands the
     * server's certificates to the system's default trust manager.
     */
    private static class AllowAllTrustManager implements X509TrustManager {

        /**
         * Resolved once per trust manager instance; every server check below goes to it.
         */
        private final X509TrustManager system;

        AllowAllTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
            this.system = systemTrustManager();
        }

        private static X509TrustManager systemTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the platform's default trusted certificates.
            factory.init((KeyStore) null);
            // The first X509 manager found is used. If there is none, the KeyStoreException aborts
            // initSslContext and client construction.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            throw new KeyStoreException("no system trust manager");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] xcs, String string) {
            // do nothing
        }

        @Override
        public void checkServerTrusted(X509Certificate[] xcs, String string) throws CertificateException {
            // Throws CertificateException when the chain does not lead to a trusted root, which
            // fails the handshake.
            system.checkServerTrusted(xcs, string);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
