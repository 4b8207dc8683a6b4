package com.valroto.foxapp.utils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class NetWorkUtil {

    /**
     * Whether the cloud server can be reached: a TCP connection to the API host within 3 s.
     * Blocking; call it off the main thread.
     */
    public static boolean ping() {
        try {
            URI uri = URI.create(System.getProperty("foxapp.api.url", "https://www.cloud-api.example:443/"));
            int port = uri.getPort() != -1 ? uri.getPort() : ("http".equals(uri.getScheme()) ? 80 : 443);
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(uri.getHost(), port), 3000);
                return true;
            }
        } catch (Exception e) {
            AppLogger.info("ping failed: %s", e);
            return false;
        }
    }
}
