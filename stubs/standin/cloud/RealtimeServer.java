// Stand-in for the maker's realtime WebSocket (/c/v0/websocket), which can't be had: a Java-WebSocket
// server on 127.0.0.1, started with the cloud. The app signs the handshake like a REST call
// (signature, timestamp and lang headers) and then sends one request frame
// {msgType:"request", token, resource, interval, parameters:{deviceID}}; the server answers with a
// "response" frame carrying the errno, then pushes a "data" frame every interval ms, read from the
// device's simulation in DeviceRoutes, until the socket closes. The session is checked every second:
// once its token or device is gone, one data frame with that errno ends it.
package standin.cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class RealtimeServer extends WebSocketServer {

    static final String FLOW = "/c/v0/device/real/flow";
    static final String ALL = "/c/v0/device/real/all";

    private final CloudServer cloud;
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "realtime-push");
        t.setDaemon(true);
        return t;
    });

    /** The handshake headers and the running push of one connection. */
    private static class Session {
        final String signature;
        final String timestamp;
        final String lang;
        ScheduledFuture<?> push;

        Session(ClientHandshake handshake) {
            signature = handshake.getFieldValue("signature");
            timestamp = handshake.getFieldValue("timestamp");
            lang = handshake.getFieldValue("lang");
        }
    }

    private RealtimeServer(CloudServer cloud) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.cloud = cloud;
        setReuseAddr(true);
    }

    static RealtimeServer start(CloudServer cloud) {
        RealtimeServer server = new RealtimeServer(cloud);
        server.start();
        try {
            server.started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(new Session(handshake));
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if (message.trim().isEmpty()) return;
        Session session = conn.getAttachment();
        JsonObject request;
        try {
            request = JsonParser.parseString(message).getAsJsonObject();
        } catch (RuntimeException e) {
            send(conn, "response", Errors.PARAMETER, null, session.lang);
            return;
        }
        String token = text(request, "token");
        String resource = text(request, "resource");
        String deviceId = request.has("parameters") ? text(request.getAsJsonObject("parameters"), "deviceID") : "";
        int interval = request.has("interval") ? request.get("interval").getAsInt() : 15000;
        int errno;
        synchronized (cloud.state) {
            errno = check(session, token, resource, deviceId);
        }
        send(conn, "response", errno, null, session.lang);
        if (errno != 0) return;
        if (session.push != null) session.push.cancel(false);
        long[] next = {0};
        session.push = timer.scheduleAtFixedRate(() -> {
            if (System.currentTimeMillis() < next[0]) {
                push(conn, token, resource, deviceId, false);
            } else {
                next[0] = System.currentTimeMillis() + interval;
                push(conn, token, resource, deviceId, true);
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /** 0, or why the request is refused: bad signature, no or stale token, unknown device or resource. */
    private int check(Session session, String token, String resource, String deviceId) {
        String source = resource + "\\r\\n" + token + "\\r\\n" + session.lang + "\\r\\n" + session.timestamp;
        if (session.signature == null || !session.signature.startsWith(CloudServer.md5(source) + ".")) return Errors.SIGNATURE;
        if (token.isEmpty()) return Errors.TOKEN_MISSING;
        CloudState.Account account = cloud.state.accountOfToken(token);
        if (account == null) return Errors.TOKEN_INVALID;
        if (!resource.equals(FLOW) && !resource.equals(ALL)) return Errors.PARAMETER;
        return DeviceRoutes.visible(cloud.state, account, deviceId) == null ? Errors.PARAMETER : 0;
    }

    /** Sends a data frame when due, or at once when the session has ended. */
    private void push(WebSocket conn, String token, String resource, String deviceId, boolean due) {
        if (!conn.isOpen()) {
            stopPush(conn);
            return;
        }
        Object data;
        int errno = 0;
        synchronized (cloud.state) {
            CloudState.Account account = cloud.state.accountOfToken(token);
            CloudState.Device device = account == null ? null : DeviceRoutes.visible(cloud.state, account, deviceId);
            if (account == null) errno = Errors.TOKEN_INVALID;
            else if (device == null) errno = Errors.PARAMETER;
            data = device == null || !due ? null : resource.equals(FLOW) ? DeviceRoutes.flow(cloud.state, device) : DeviceRoutes.all(cloud.state, device);
        }
        if (errno != 0) stopPush(conn);
        else if (!due) return;
        send(conn, "data", errno, data, ((Session) conn.getAttachment()).lang);
    }

    private void stopPush(WebSocket conn) {
        Session session = conn.getAttachment();
        if (session != null && session.push != null) session.push.cancel(false);
    }

    private static void send(WebSocket conn, String type, int errno, Object data, String lang) {
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("msgType", type);
        frame.put("errno", errno);
        if (errno != 0) frame.put("msg", Errors.text(lang, errno));
        if (data != null) frame.put("data", data);
        if (conn.isOpen()) conn.send(CloudServer.GSON.toJson(frame));
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        stopPush(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        CloudServer.LOG.warning("realtime socket: " + ex);
        if (conn != null) stopPush(conn);
    }

    void shutdown() {
        timer.shutdownNow();
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
