/*
 * Extends the Java-WebSocket client so that every connection event is logged through Timber. Code
 * that needs a reaction overrides only the callbacks it cares about.
 */
package com.valroto.foxapp;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.Map;

import timber.log.Timber;

/**
 * WebSocket client with the given handshake headers. Its callbacks only log; users override the
 * ones they need.
 */
public class JWebSocketClient extends WebSocketClient {

    /**
     * The headers go to the base client, which sends them in the opening HTTP handshake.
     */
    public JWebSocketClient(URI serverUri, Map<String, String> headers) {
        super(serverUri, headers);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Timber.d("JWebSocketClient onOpen %s", getURI());
    }

    @Override
    public void onMessage(String message) {
        Timber.d("JWebSocketClient onMessage %s", message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // code is the WebSocket close code, and remote tells whether the server closed the
        // connection.
        Timber.d("JWebSocketClient onClose %s %s %s", code, reason, remote);
    }

    @Override
    public void onError(Exception ex) {
        Timber.e(ex, "JWebSocketClient onError");
    }
}
