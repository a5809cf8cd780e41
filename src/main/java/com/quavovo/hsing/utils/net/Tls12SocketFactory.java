/*
 * Wraps another SSLSocketFactory so that each SSLSocket it creates offers only TLS 1.2. Every
 * createSocket overload passes its arguments to the delegate and then runs the result through
 * enableTls12. The static enableTls12Support installs this factory, along with matching OkHttp
 * connection specs, into an OkHttp builder, but only on a narrow band of Android API levels.
 */
package com.quavovo.hsing.utils.net;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

public class Tls12SocketFactory extends SSLSocketFactory {

    /**
     * Used as the full enabled-protocol list, so it replaces whatever versions the socket had
     * enabled rather than adding to them.
     */
    private static final String[] TLS_PROTOCOLS={"TLSv1.2"};
    final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }


    /**
     * Sockets that are not SSLSocket instances, such as plain sockets, come back unchanged.
     */
    private Socket enableTls12(Socket socket) {
        if(socket instanceof SSLSocket){
            ((SSLSocket)socket).setEnabledProtocols(TLS_PROTOCOLS);
        }
        return socket;
    }

    /**
     * The layered form wraps an existing connected socket. autoClose is passed straight through,
     * so closing the wrapper also closes the underlying socket only when the caller asked for
     * that.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        Socket ss = delegate.createSocket(socket, host, port, autoClose);
        return enableTls12(ss);
    }

    /**
     * Cipher suites are not restricted; only the protocol version is.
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
        Socket ss = delegate.createSocket(host, port);
        return enableTls12(ss);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        Socket ss = delegate.createSocket(host, port, localHost, localPort);
        return enableTls12(ss);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket ss = delegate.createSocket(host, port);
        return enableTls12(ss);
    }

    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localAddress, int localPort)
            throws IOException {
        Socket ss = delegate.createSocket(host, port, localAddress, localPort);
        return enableTls12(ss);
    }


    public static OkHttpClient.Builder enableTls12Support(OkHttpClient.Builder builder) {
        // With JELLY_BEAN = 16 and LOLLIPOP_MR1 = 22, this covers API 16 through 21. On any other
        // level the builder is returned untouched.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN &&
                Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP_MR1) {

        // Any exception in this block is swallowed. Steps already applied to the builder stay
        // applied, and the method still returns it.
        try{
            SSLContext sc=SSLContext.getInstance("TLSv1.2");
            // default trust managers, so server certificates are still checked
            sc.init(null, null, new SecureRandom());
            builder.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));
            // The specs are tried in list order. The first is MODERN_TLS narrowed to TLS 1.2,
            // COMPATIBLE_TLS follows it, and CLEARTEXT keeps plain-HTTP URLs allowed.
            ConnectionSpec cs=new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(new TlsVersion[]{TlsVersion.TLS_1_2}).build();
            List<ConnectionSpec> specList=new ArrayList<ConnectionSpec>();
            specList.add(cs);
            specList.add(ConnectionSpec.COMPATIBLE_TLS);
            specList.add(ConnectionSpec.CLEARTEXT);
            builder.connectionSpecs(specList);
        }catch (Exception exc){}

        }
        return builder;
    }
}
