// Stand-in for the Google Places web service's nearby search (the app's GoogleService, under the
// foxapp.google.url setting), which can't be had: served by the cloud stand-in from its own state.
// The places are the plants it holds that have a position ("dd", x latitude, y longitude), nearest
// first, within the radius asked; answers use the Places JSON (results, status), not the envelope.
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GoogleRoutes {
    static final String BASE = "maps/api/place/";

    private GoogleRoutes() {
    }

    static void register(CloudServer cloud, HttpServer http) {
        http.createContext("/" + BASE + "nearbysearch/json", exchange -> nearby(cloud, exchange));
    }

    /** The base URL for the app's foxapp.google.url setting. */
    public static String url(CloudServer cloud) {
        return cloud.getUrl() + BASE;
    }

    private static void nearby(CloudServer cloud, HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        List<Map<String, Object>> results = new ArrayList<>();
        answer.put("html_attributions", new ArrayList<>());
        answer.put("results", results);
        try {
            String[] at = query.get("location").split(",");
            double lat = Double.parseDouble(at[0].trim());
            double lng = Double.parseDouble(at[1].trim());
            double radius = Math.min(50000, Double.parseDouble(query.getOrDefault("radius", "50000")));
            Map<CloudState.Plant, Double> near = new HashMap<>();
            synchronized (cloud.state) {
                for (CloudState.Plant plant : cloud.state.plants) {
                    if (plant.position == null || plant.position.x.isEmpty() || plant.position.y.isEmpty()) continue;
                    double d = metres(lat, lng, Double.parseDouble(plant.position.x), Double.parseDouble(plant.position.y));
                    if (d <= radius) near.put(plant, d);
                }
                List<CloudState.Plant> nearest = new ArrayList<>(near.keySet());
                nearest.sort(Comparator.comparingDouble(near::get));
                for (CloudState.Plant plant : nearest.subList(0, Math.min(20, nearest.size()))) results.add(place(plant));
            }
            answer.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
        } catch (RuntimeException e) {
            answer.put("status", "INVALID_REQUEST");
        }
        byte[] body = CloudServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> place(CloudState.Plant plant) {
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("lat", Double.parseDouble(plant.position.x));
        location.put("lng", Double.parseDouble(plant.position.y));
        Map<String, Object> geometry = new LinkedHashMap<>();
        geometry.put("location", location);
        Map<String, Object> place = new LinkedHashMap<>();
        place.put("geometry", geometry);
        place.put("name", plant.name);
        place.put("place_id", plant.position.pid.isEmpty() ? "plant-" + plant.stationID : plant.position.pid);
        place.put("vicinity", plant.address + (plant.city.isEmpty() ? "" : ", " + plant.city));
        return place;
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
