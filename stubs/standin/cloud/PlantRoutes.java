// Stand-in for the maker's cloud: plant calls (status counts, earnings summary, plant list),
// answered from the plants the signed-in account sees.
package standin.cloud;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PlantRoutes {

    static void register(CloudServer server) {
        CloudState state = server.state;

        server.route("GET", "c/v0/plant/status/all", true, request -> {
            int[] count = new int[4];
            for (CloudState.Plant plant : state.plantsOf(request.account)) {
                if (plant.status >= 1 && plant.status <= 3) count[plant.status]++;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("total", "" + state.plantsOf(request.account).size());
            result.put("normal", "" + count[1]);
            result.put("abnormal", "" + count[2]);
            result.put("offline", "" + count[3]);
            return result;
        });

        // earnings = generation x price, summed per currency
        server.route("GET", "c/v0/plant/earnings/all", true, request -> {
            double[] generation = new double[4];
            Map<String, double[]> earnings = new LinkedHashMap<>();
            double power = 0;
            double capacity = 0;
            for (CloudState.Plant plant : state.plantsOf(request.account)) {
                double[] g = {plant.generationToday, plant.generationMonth, plant.generationYear, plant.generationTotal};
                double price = Double.parseDouble(plant.price);
                double[] e = earnings.computeIfAbsent(plant.currency, k -> new double[4]);
                for (int i = 0; i < 4; i++) {
                    generation[i] += g[i];
                    e[i] += g[i] * price;
                }
                power += plant.power;
                capacity += plant.capacity;
            }
            String[] periods = {"today", "month", "year", "cumulate"};
            Map<String, Object> gen = new LinkedHashMap<>();
            Map<String, Object> earn = new LinkedHashMap<>();
            for (int i = 0; i < 4; i++) {
                gen.put(periods[i], generation[i]);
                List<Map<String, Object>> values = new ArrayList<>();
                for (Map.Entry<String, double[]> entry : earnings.entrySet()) {
                    Map<String, Object> value = new LinkedHashMap<>();
                    value.put("currency", entry.getKey());
                    value.put("value", entry.getValue()[i]);
                    values.add(value);
                }
                earn.put(periods[i], values);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("currencyCount", earnings.size());
            result.put("earnings", earn);
            result.put("power", power);
            result.put("generation", gen);
            result.put("systemCapacity", capacity);
            return result;
        });

        // condition: status 0 all, else 1-3; keyword on the plant name (conditionType 1)
        server.route("POST", "c/v1/plant/list", true, request -> {
            int page = Math.max(1, Integer.parseInt(request.param("currentPage")));
            int size = Math.max(1, Integer.parseInt(request.param("pageSize")));
            JsonObject condition = request.json.has("condition") ? request.json.getAsJsonObject("condition") : new JsonObject();
            int status = condition.has("status") ? condition.get("status").getAsInt() : 0;
            String keyword = condition.has("keyword") ? condition.get("keyword").getAsString() : "";
            int conditionType = condition.has("conditionType") ? condition.get("conditionType").getAsInt() : 1;
            List<CloudState.Plant> found = new ArrayList<>();
            for (CloudState.Plant plant : state.plantsOf(request.account)) {
                if (status != 0 && plant.status != status) continue;
                if (!keyword.isEmpty() && (conditionType != 1 || !plant.name.contains(keyword))) continue;
                found.add(plant);
            }
            int from = Math.min(found.size(), (page - 1) * size);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("currentPage", page);
            result.put("pageSize", size);
            result.put("totalPages", (found.size() + size - 1) / size);
            result.put("plants", found.subList(from, Math.min(found.size(), from + size)));
            return result;
        });
    }
}
