/*
 * Apache DefaultHttpClient set up as this package's HttpStack with these defaults: HTTP/1.1, UTF-8
 * content, browser-compatible cookies sent in one header, circular redirects allowed, and
 * 60-second connect and read timeouts. Its connection manager sends "https" through
 * SniSocketFactory. That factory opens a fresh TLS socket to the host with Android's
 * SSLCertificateSocketFactory, sets the SNI host name and checks the peer name with a strict
 * verifier. performRequest simply executes the built request, so all calls share this client's
 * cookie store and parameters. PinnedCertTrustManager compares a server certificate's SHA-1
 * fingerprint with an expected hex string.
 */
package com.evnorix.mobilcz.http;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.cookie.params.CookieSpecPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

import app.ui.util.LogCategory;

public class SslHttpClient extends DefaultHttpClient implements HttpStack {

    @Override
    public CookieStore getCookies() {
        return getCookieStore();
    }

    private class SniSocketFactory implements LayeredSocketFactory {

        private final HostnameVerifier hostnameVerifier = new StrictHostnameVerifier();

        /**
         * The only constructor sets these to false and null, which selects the platform trust
         * managers and the strict host check below.
         */
        private final boolean allowAllHostnames;
        private final String pinnedHash;

        public SniSocketFactory() {
            allowAllHostnames = false;
            pinnedHash = null;
        }

        @Override
        public Socket connectSocket(final Socket sock, final String host, final int port, final InetAddress localAddress, final int localPort, final HttpParams params) {
            return null;
        }

        @Override
        public Socket createSocket() {
            return null;
        }

        @Override
        public Socket createSocket(final Socket socketParam, final String host, final int port, final boolean autoClose) throws IOException {
            // The TLS socket below is opened directly to host rather than layered over
            // socketParam, so with autoClose the passed socket is only closed.
            if (autoClose) {
                // we don't need the plaintext socket
                socketParam.close();
            }

            // 60000 ms is the handshake timeout, the same as the client's connect and read
            // timeouts.
            final SSLCertificateSocketFactory sslSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(60000);
            if (allowAllHostnames) {
                sslSocketFactory.setTrustManagers(new TrustManager[]{new TrustAllManager()});
            } else if (pinnedHash != null) {
                sslSocketFactory.setTrustManagers(new TrustManager[]{new PinnedCertTrustManager(pinnedHash)});
            }

            // Connects to the address resolved from host; the protocol and SNI settings below must
            // be applied before the handshake starts.
            final Socket directSocket = sslSocketFactory.createSocket(InetAddress.getByName(host), port);
            // This context is created only to learn which protocol name the platform supports. If
            // "TLSv1.2" is available, only TLSv1.2 is enabled on directSocket; otherwise the
            // socket's own enabled list is set back unchanged.
            final SSLContext context = createSslContext();
            if (context.getProtocol().equalsIgnoreCase("TLSv1.2"))
                ((SSLSocket) directSocket).setEnabledProtocols(new String[]{"TLSv1.2"});
            else
                ((SSLSocket) directSocket).setEnabledProtocols(((SSLSocket) directSocket).getEnabledProtocols());

            // Before API 17 the factory has no setHostname, so the method is looked up by
            // reflection on the socket class. A failure only logs, and the connection then goes
            // ahead without SNI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                sslSocketFactory.setHostname(directSocket, host);
            } else {
                // older platforms: try to enable SNI via reflection
                try {
                    Method setHostnameMethod = directSocket.getClass().getMethod("setHostname", String.class);
                    setHostnameMethod.invoke(directSocket, host);
                } catch (Exception e) {
                    Log.d(SniSocketFactory.class.getSimpleName(), "SNI not usable: " + e);
                }
            }

            // getSession runs the handshake if it has not happened yet, which is why every socket
            // setting above comes first.
            final SSLSession session = ((SSLSocket) directSocket).getSession();

            if (!allowAllHostnames && pinnedHash == null) {
                // Compares host with the names in the server certificate; a mismatch throws before
                // the socket reaches the connection manager.
                if (!hostnameVerifier.verify(host, session)) {
                    throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
                }
            }

            LogCategory.LOG.verbose(String.format("%s Established %s connection with %s using %s",
                    SniSocketFactory.class.getSimpleName(),
                    session.getProtocol(),
                    session.getPeerHost(),
                    session.getCipherSuite())
            );

            return directSocket;
        }

        @Override
        public boolean isSecure(final Socket s) {
            // A socket counts as secure only while it is an SSLSocket and still connected.
            if (s instanceof SSLSocket) {
                return s.isConnected();
            }

            return false;
        }
    }

    private class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
        }

        @Override
        public void checkServerTrusted(final X509Certificate[] chain, final String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    /**
     * Accepts a server only when the SHA-1 of its first certificate's encoding matches
     * expectedHash, ignoring case and separators.
     */
    private static class PinnedCertTrustManager implements X509TrustManager {

        private final X509Certificate[] emptyCertificates = new X509Certificate[0];
        private String expectedHash;

        public PinnedCertTrustManager(final String expectedHash) {
            this.expectedHash = expectedHash;
        }

        @Override
        public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
        }

        @Override
        public void checkServerTrusted(final X509Certificate[] certificates, final String authType) throws CertificateException {
            if (expectedHash == null) {
                throw new CertificateException("Requires a non-null certificate key in SHA-1 format to match.");
            }

            // strip any dashes/semicolons
            final String expectHashParsed = expectedHash.replaceAll("[^a-fA-F0-9]+", "");
            try {
                // Only the leaf certificate at index 0 is fingerprinted; the rest of the chain is
                // not examined.
                final String remoteHash = getFingerprint(certificates[0]);
                if (!expectHashParsed.equalsIgnoreCase(remoteHash)) {
                    final CertificateException e = new CertificateException("Certificate key [" + remoteHash + "] "
                            + "doesn't match expected value.");
                    Log.e(PinnedCertTrustManager.class.getSimpleName(), e.toString());
                    throw e;
                }
            } catch (final NoSuchAlgorithmException e) {
                throw new CertificateException("Unable to check self-signed cert, "
                        + "unknown algorithm. " + e.toString());
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns an empty array rather than null, so callers can iterate it.
            return emptyCertificates;
        }

        /**
         * Hashes the full DER encoding returned by getEncoded(). The 20-byte SHA-1 digest becomes
         * 40 lowercase hex characters.
         */
        private static String getFingerprint(final X509Certificate cert) throws NoSuchAlgorithmException, CertificateEncodingException {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] publicKey = md.digest(cert.getEncoded());
            final String hex = toHex(publicKey);
            return hex;
        }

        private static String toHex(final byte[] bytes) {
            char[] HEX_CHARS = "0123456789abcdef".toCharArray();
            StringBuffer buffer = new StringBuffer(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte yields two lowercase digits, high nibble first, and masking keeps
                // negative bytes in range. Example: byte 0xA5 (-91) gives 'a' then '5'.
                buffer.append(HEX_CHARS[(b & 0xF0) >> 4]);
                buffer.append(HEX_CHARS[b & 0x0F]);
            }
            return buffer.toString();
        }
    }

    public SslHttpClient() {
        this(null, null);
    }

    public SslHttpClient(final ClientConnectionManager conman, final HttpParams params) {
        super(conman, params);
    }

    @Override
    public HttpResponse performRequest(HttpUriRequest taskRequest, HttpRequest<?> request) throws IOException {
        // The originating HttpRequest is not consulted here; only taskRequest and this client's
        // settings shape the call.
        return execute(taskRequest);
    }

    @Override
    public void setUserAgent(String userAgent) {
        // Stored in the client's shared parameters, so it applies to every later request from this
        // client.
        getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
    }

    /**
     * Tries TLSv1.2, then TLSv1.1, then generic "SSL", and returns null only when all three are
     * unavailable. The returned context is not initialized.
     */
    public SSLContext createSslContext() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException ex) {
            try {
                sslContext = SSLContext.getInstance("TLSv1.1");
            } catch (NoSuchAlgorithmException ex2) {
                try {
                    sslContext = SSLContext.getInstance("SSL");
                } catch (Exception e) {
                    Log.e("TAG", "Can't create SSL socket factory", e);
                    return null;
                }
            }
        }
        return sslContext;
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        try {
            final SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            final LayeredSocketFactory factory = new SniSocketFactory();
            registry.register(new Scheme("https", factory, 443));

            // A pooled, thread-safe manager, so several threads can share one client instance.
            return new ThreadSafeClientConnManager(getParams(), registry);
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected HttpParams createHttpParams() {
        final HttpParams params = new BasicHttpParams();

        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        params.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);

        params.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
        // Sends all cookies of a request in a single Cookie header instead of one header per
        // cookie.
        params.setBooleanParameter(CookieSpecPNames.SINGLE_COOKIE_HEADER, true);
        params.setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, Boolean.TRUE);

        // Both values are in milliseconds: 60 seconds to connect and 60 seconds of read inactivity
        // before a socket read fails.
        params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
        params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);


        return params;
    }
}
