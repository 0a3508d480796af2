/*
 * Makes plain sockets whose connect always uses a fixed timeout in milliseconds given at
 * construction. Every creation path goes through the no-argument createSocket. The connecting
 * variants bind first when asked, then call the one-argument connect, which the socket class
 * passes on to the overridden two-argument connect.
 */
package com.dalrenix.manager.service;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import javax.net.SocketFactory;

/**
 * Socket factory whose sockets give up connecting after the given time. FTPClient asks for an
 * unconnected socket and connects it with its own timeout; that timeout is replaced by this one.
 */
public final class SocketFactoryWithConnectTimeout extends SocketFactory {

    private final int connectTimeoutMillis;

    public SocketFactoryWithConnectTimeout(int connectTimeoutMillis) {
        this.connectTimeoutMillis = connectTimeoutMillis;
    }

    @Override
    public Socket createSocket() {
        return new Socket() {
            @Override
            public void connect(SocketAddress endpoint, int timeout) throws IOException {
                super.connect(endpoint, connectTimeoutMillis);
            }
        };
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // The host name is resolved here, before the socket is made, so a failed lookup throws
        // UnknownHostException without creating a socket.
        return createSocket(InetAddress.getByName(host), port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        Socket socket = createSocket();
        socket.connect(new InetSocketAddress(address, port));
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return createSocket(InetAddress.getByName(host), port, localAddress, localPort);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
            int localPort) throws IOException {
        Socket socket = createSocket();
        socket.bind(new InetSocketAddress(localAddress, localPort));
        socket.connect(new InetSocketAddress(address, port));
        return socket;
    }

}
