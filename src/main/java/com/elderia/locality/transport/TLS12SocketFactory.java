/*
 * Supplies SSL socket factories that, on older Android releases, allow only TLSv1.2 on every
 * socket they create. The static getSSLSocketFactory picks the path: at or below the Lollipop API
 * level it wraps the context's factory in this class, and above it returns the context's own
 * factory unchanged. Each createSocket overload delegates to the wrapped factory and passes the
 * result through enableTLSOnSocket before returning it. Cipher-suite queries are forwarded without
 * change.
 */
package com.elderia.locality.transport;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLS12SocketFactory extends SSLSocketFactory
{
    private SSLSocketFactory internalSSLSocketFactory;

    public static SSLSocketFactory getSSLSocketFactory(SSLContext context)
    throws KeyManagementException, NoSuchAlgorithmException {
        // The check uses <=, so the Lollipop level itself also gets the wrapper; newer levels use
        // the context factory's own protocol defaults.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            return new TLS12SocketFactory( context );
        } else {
            return context.getSocketFactory();
        }
    }

    private TLS12SocketFactory(SSLContext context )
    throws KeyManagementException, NoSuchAlgorithmException
    {
        // The wrapped factory comes from the given context, so trust managers set on that context
        // still decide certificate checks.
        internalSSLSocketFactory = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites()
    {
        return internalSSLSocketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites()
    {
        return internalSSLSocketFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException
    {
        return enableTLSOnSocket( internalSSLSocketFactory.createSocket() );
    }

    @Override
    public Socket createSocket ( Socket s, String host, int port, boolean autoClose )
    throws IOException
    {
        return enableTLSOnSocket( internalSSLSocketFactory.createSocket( s, host, port, autoClose ) );
    }

    @Override
    public Socket createSocket( String host, int port )
    throws IOException
    {
        return enableTLSOnSocket( internalSSLSocketFactory.createSocket( host, port ) );
    }

    @Override
    public Socket createSocket( String host, int port, InetAddress localHost, int localPort )
    throws IOException
    {
        return enableTLSOnSocket( internalSSLSocketFactory.createSocket( host, port, localHost, localPort ));
    }

    @Override
    public Socket createSocket( InetAddress host, int port )
    throws IOException
    {
        return enableTLSOnSocket( internalSSLSocketFactory.createSocket( host, port ) );
    }

    @Override
    public Socket createSocket( InetAddress host, int port, InetAddress localHost, int localPort )
    throws IOException
    {
        return enableTLSOnSocket( internalSSLSocketFactory.createSocket( host, port, localHost, localPort ));
    }

    private Socket enableTLSOnSocket( Socket socket )
    {
        // A socket that is not an SSLSocket, or null, is returned untouched; an SSLSocket has its
        // enabled protocols replaced, so any other TLS version is switched off before the
        // handshake.
        if( socket != null && (socket instanceof SSLSocket) )
        {
            ((SSLSocket) socket).setEnabledProtocols( new String[] { "TLSv1.2" } );
        }

        return socket;
    }
}
