// Stand-in for the maker's cloud REST API (ApiService in the app), which can't be had: a small
// in-memory server on the JDK's HttpServer. Every answer is HTTP 200 with the {errno, msg, result}
// envelope the app reads; the state lives in CloudState. Each area registers its routes in its own
// class (BasicRoutes, UserRoutes, PlantRoutes, ...).
package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

public class CloudServer {

    static final Logger LOG = Logger.getLogger("standin.cloud");
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Handles one request; returns the envelope's result or throws ApiException. */
    public interface Handler {
        Object handle(Request request) throws ApiException;
    }

    /** An answer with errno != 0. */
    public static class ApiException extends Exception {
        final int errno;

        public ApiException(int errno) {
            super(String.valueOf(errno));
            this.errno = errno;
        }
    }

    /** One incoming call, with its parameters and, on token routes, the signed-in account. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final JsonObject json;
        public final HttpExchange exchange;
        public CloudState.Account account;
        public String token;

        Request(String method, String path, Map<String, String> query, Map<String, String> form,
                JsonObject json, HttpExchange exchange) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.json = json;
            this.exchange = exchange;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A query, form or JSON body parameter; 40000 when it is missing. */
        public String param(String name) throws ApiException {
            String value = optParam(name);
            if (value == null) throw new ApiException(Errors.PARAMETER);
            return value;
        }

        public String optParam(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }
    }

    private static class Route {
        final boolean token;
        final Handler handler;
        /** A page a web view opens: fetched unsigned, answered as HTML around the handler's text. */
        boolean page;

        Route(boolean token, Handler handler) {
            this.token = token;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    public final CloudState state = new CloudState();
    /** The BLE module relay and the firmware files it holds. */
    public final ModuleRoutes modules;
    private RealtimeServer realtime;

    private CloudServer(HttpServer http) {
        this.http = http;
        BasicRoutes.register(this);
        UserRoutes.register(this);
        PlantRoutes.register(this);
        modules = new ModuleRoutes(this, http);
        SelfTestRoutes.register(this);
        DeviceRoutes.register(this);
        GoogleRoutes.register(this, http);
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static CloudServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        CloudServer server = new CloudServer(http);
        http.createContext("/", server::serve);
        http.start();
        server.realtime = RealtimeServer.start(server);
        LOG.info("cloud stand-in listening on http://127.0.0.1:" + server.getPort() + "/");
        return server;
    }

    public static void main(String[] args) throws IOException {
        CloudServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        for (int i = 1; i + 2 < args.length; i += 3) {
            server.addAccount(args[i], args[i + 1], Integer.parseInt(args[i + 2]));
        }
        System.out.println("cloud stand-in on http://127.0.0.1:" + server.getPort() + "/, realtime on " + server.getWsUrl());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL for the app's foxapp.api.url setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The base for the app's foxapp.ws.url setting: the realtime WebSocket started with the cloud. */
    public String getWsUrl() {
        return "ws://127.0.0.1:" + realtime.getPort();
    }

    public void stop() {
        http.stop(0);
        realtime.shutdown();
    }

    // ---- state set up by runs and tests ----

    /** Adds or replaces an account. access: 0 none, 1 end user, 2 installer, 3 agent, 255 vendor. */
    public CloudState.Account addAccount(String user, String password, int access) {
        return state.addAccount(user, md5(password), access);
    }

    /** The account of this name, or null once it is deleted or was never made. */
    public CloudState.Account account(String user) {
        synchronized (state) {
            return state.accounts.get(user);
        }
    }

    /** A notice; display ones pop up when the app opens. */
    public CloudState.Notice addNotice(String category, String title, String content, boolean display) {
        return state.addNotice(category, title, content, display);
    }

    /** The newest app version; clients that send another version are told to update. */
    public void setLatestVersion(String version, boolean mandatory, String uri) {
        state.setLatestVersion(version, mandatory, uri);
    }

    public CloudState.Plant addPlant(String owner, String name) {
        return state.addPlant(owner, name);
    }

    /** Binds the device (inverter) of this serial number to the plant. */
    public CloudState.Device addDevice(String stationID, String sn) {
        return state.bindDevice(stationID, sn);
    }

    /** The plants this account sees. */
    public java.util.List<CloudState.Plant> plantsOf(String user) {
        synchronized (state) {
            return state.plantsOf(state.accounts.get(user));
        }
    }

    /** The device of this serial number, or null. */
    public CloudState.Device device(String sn) {
        synchronized (state) {
            return state.deviceOfSn(sn);
        }
    }

    /** An alarm the device raises now. */
    public CloudState.Alarm addAlarm(String sn, String code, String content) {
        return state.addAlarm(sn, code, content);
    }

    // ---- routing ----

    /** Registers a route; path without the leading '/', token: the route needs a signed-in token. */
    public void route(String method, String path, boolean token, Handler handler) {
        routes.put(method + " " + path, new Route(token, handler));
    }

    /** Registers a GET page for a web view; the handler returns the page's text. */
    public void page(String path, Handler handler) {
        Route route = new Route(false, handler);
        route.page = true;
        routes.put("GET " + path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        String page = null;
        try {
            String rawPath = exchange.getRequestURI().getRawPath();
            Request request = parse(exchange, rawPath);
            Route route = routes.get(request.method + " " + request.path);
            if (route == null) {
                envelope.put("errno", 404);
                envelope.put("msg", "Not found: " + rawPath);
                envelope.put("result", null);
            } else if (route.page) {
                synchronized (state) {
                    page = "<html><body><p>" + route.handler.handle(request) + "</p></body></html>";
                }
            } else {
                checkSignature(request, rawPath);
                Object result;
                synchronized (state) {
                    if (route.token) {
                        request.token = request.header("token");
                        if (request.token == null || request.token.isEmpty()) throw new ApiException(Errors.TOKEN_MISSING);
                        request.account = state.accountOfToken(request.token);
                        if (request.account == null) throw new ApiException(Errors.TOKEN_INVALID);
                    }
                    result = route.handler.handle(request);
                }
                envelope.put("errno", 0);
                envelope.put("msg", "success");
                envelope.put("result", result);
            }
        } catch (ApiException e) {
            envelope.put("errno", e.errno);
            envelope.put("msg", Errors.text("en", e.errno));
            envelope.put("result", null);
        } catch (RuntimeException e) {
            LOG.warning("request failed: " + e);
            envelope.put("errno", Errors.PARAMETER);
            envelope.put("msg", Errors.text("en", Errors.PARAMETER));
            envelope.put("result", null);
        }
        LOG.fine(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + envelope.get("errno"));
        byte[] body = (page != null ? page : GSON.toJson(envelope)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (page != null ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Request parse(HttpExchange exchange, String rawPath) throws IOException {
        String path = rawPath.replaceAll("^/+", "");
        Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = new HashMap<>();
        JsonObject json = null;
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form = decode(body);
        } else if (!body.trim().isEmpty()) {
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject()) json = element.getAsJsonObject();
        }
        return new Request(exchange.getRequestMethod(), path, query, form, json, exchange);
    }

    /**
     * The app signs each call as md5(path + "\r\n" + token + "\r\n" + lang + "\r\n" + timestamp)
     * + "." + a random number, with the separators written as the four characters \r\n
     * (ApiManager.getSignature); the token is "" on calls without one.
     */
    private static void checkSignature(Request request, String rawPath) throws ApiException {
        String signature = request.header("signature");
        String token = request.header("token");
        String source = rawPath + "\\r\\n" + (token == null ? "" : token) + "\\r\\n"
                + request.header("lang") + "\\r\\n" + request.header("timestamp");
        if (signature == null || !signature.startsWith(md5(source) + ".")) {
            throw new ApiException(Errors.SIGNATURE);
        }
    }

    private static Map<String, String> decode(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Lower-case hex MD5, as the app hashes passwords and signatures. */
    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
