package com.ralsavia.reader.intro;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * Routes the HTTP requests for the publisher's host, which the app's string resources name, to
 * the stub server, used as a proxy; other requests go direct.
 */
public final class ToStubServer extends ProxySelector {

    private final int port;

    private ToStubServer(int port) {
        this.port = port;
    }

    /** Installs the routing; returns the selector to put back afterwards. */
    public static ProxySelector install(String serverUrl) {
        ProxySelector previous = ProxySelector.getDefault();
        // Only the port of the server URL is kept; the proxy host is always 127.0.0.1.
        ProxySelector.setDefault(new ToStubServer(URI.create(serverUrl).getPort()));
        return previous;
    }

    @Override
    public List<Proxy> select(URI uri) {
        // Only the publisher's host goes through the stub. Every other host connects direct,
        // including the stub server's own URL.
        return Collections.singletonList("www.publisher.example".equals(uri.getHost())
                ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)) : Proxy.NO_PROXY);
    }

    /**
     * No other route is offered after a failed connection.
     */
    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
    }
}
