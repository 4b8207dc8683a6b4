// Stand-in for the Wi-Fi module's WebSocket side (the device at ws://192.168.1.1:80): on connect it
// sends netInit with the networks it sees, answers "heart" with "beat", answers netSet with 0 (busy)
// and then 1 (joined) or 2 (failed), and answers each request frame carried in netPass, base64, with
// its reply frame; a silent module (setSilent) still holds the link but answers nothing. Part of the
// WifiModule stand-in.
package standin.module;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ModuleWebSocketServer {
    private final WifiModule module;
    private WebSocketServer server;
    private volatile boolean silent;

    public ModuleWebSocketServer(WifiModule module) {
        this.module = module;
    }

    /** Listens on port (0 for a free one) and returns once it is bound. */
    public void start(int port) throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        server = new WebSocketServer(new InetSocketAddress(port)) {
            @Override
            public void onStart() {
                started.countDown();
            }

            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                JsonArray ssids = new JsonArray();
                module.getVisibleSsids().forEach(ssids::add);
                JsonObject result = new JsonObject();
                result.add("ssid", ssids);
                conn.send(message("netInit", result));
            }

            @Override
            public void onMessage(WebSocket conn, String text) {
                if (silent) {
                    return;
                }
                if ("heart".equals(text)) {
                    conn.send("beat");
                    return;
                }
                JsonObject request;
                try {
                    request = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    return;
                }
                String fun = request.has("fun") ? request.get("fun").getAsString() : "";
                if ("netSet".equals(fun)) {
                    conn.send(message("netSet", new JsonPrimitive(0)));
                    boolean joined = module.join(string(request, "ssid"), string(request, "password"));
                    conn.send(message("netSet", new JsonPrimitive(joined ? 1 : 2)));
                } else if ("netPass".equals(fun) && request.has("result")) {
                    byte[] frame = Base64.getMimeDecoder().decode(request.get("result").getAsString());
                    int p = WifiModule.findFrame(frame, 0, frame.length);
                    if (p >= 0) {
                        String reply = Base64.getEncoder().encodeToString(module.answer(frame, p));
                        conn.send(message("netPass", new JsonPrimitive(reply)));
                    }
                }
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                started.countDown();
            }
        };
        server.setReuseAddr(true);
        server.start();
        started.await(10, TimeUnit.SECONDS);
    }

    /** A silent module keeps the connection open and answers nothing, heartbeats included. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public int getPort() {
        return server.getPort();
    }

    public void stop() throws InterruptedException {
        if (server != null) {
            server.stop(1000);
            server = null;
        }
    }

    private static String message(String fun, JsonElement result) {
        JsonObject message = new JsonObject();
        message.addProperty("fun", fun);
        message.add("result", result);
        return message.toString();
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
