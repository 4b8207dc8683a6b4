// Stand-in for the maker's cloud: plant calls (status counts, earnings, plant list, create, edit,
// delete, the plant's devices, history, alarms) and the form lists behind them (agents, time zones,
// currencies; the countries are in UserRoutes), answered from the plants the signed-in account
// sees. Generation is worked out from each plant's capacity and the plant's clock: PV follows a
// sine from 6 to 18 h, the house draws a steady fifth of the capacity, feed-in and grid
// consumption are the difference.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.Collator;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.zone.ZoneOffsetTransitionRule;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

class PlantRoutes {

    static final String[] RAW_VARIABLES = {"generationPower", "feedinPower", "loadsPower", "gridConsumptionPower"};
    static final String[] REPORT_VARIABLES = {"generation", "feedin", "loads", "gridConsumption"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Duration STEP = Duration.ofMinutes(5);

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
                double[] g = periods(plant);
                double[] e = earnings.computeIfAbsent(plant.currency, k -> new double[4]);
                for (int i = 0; i < 4; i++) {
                    generation[i] += g[i];
                    e[i] += g[i] * price(plant);
                }
                power += powers(plant, now(plant))[0];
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

        // condition: status 0 all, else 1-3; keyword on the plant name (conditionType 1), or on the
        // serial numbers of its inverters (2), modules (3) or batteries (4)
        server.route("POST", "c/v1/plant/list", true, request -> {
            int page = Math.max(1, Integer.parseInt(request.param("currentPage")));
            int size = Math.max(1, Integer.parseInt(request.param("pageSize")));
            JsonObject condition = request.json.has("condition") ? request.json.getAsJsonObject("condition") : new JsonObject();
            int status = condition.has("status") ? condition.get("status").getAsInt() : 0;
            String keyword = condition.has("keyword") ? condition.get("keyword").getAsString() : "";
            int conditionType = condition.has("conditionType") ? condition.get("conditionType").getAsInt() : 1;
            List<Object> found = new ArrayList<>();
            for (CloudState.Plant plant : state.plantsOf(request.account)) {
                if (status != 0 && plant.status != status) continue;
                if (!keyword.isEmpty() && !matches(state, plant, keyword, conditionType)) continue;
                found.add(listed(state, plant));
            }
            int from = Math.min(found.size(), (page - 1) * size);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("currentPage", page);
            result.put("pageSize", size);
            result.put("totalPages", (found.size() + size - 1) / size);
            result.put("plants", found.subList(from, Math.min(found.size(), from + size)));
            return result;
        });

        // the plant's devices; condition filters on serial numbers (contains) and status (0 all)
        server.route("POST", "c/v0/plant/device/list", true, request -> {
            CloudState.Plant plant = plantOf(state, request, request.param("stationID"));
            int page = Math.max(1, Integer.parseInt(request.param("currentPage")));
            int size = Math.max(1, Integer.parseInt(request.param("pageSize")));
            JsonObject condition = request.json.has("condition") ? request.json.getAsJsonObject("condition") : new JsonObject();
            List<Object> found = new ArrayList<>();
            double[] now = powers(plant, now(plant));
            for (CloudState.Device device : devicesOf(state, plant)) {
                if (!text(condition, "deviceSN").isEmpty() && !device.deviceSN.contains(text(condition, "deviceSN"))) continue;
                if (!text(condition, "moduleSN").isEmpty() && !device.moduleSN.contains(text(condition, "moduleSN"))) continue;
                if (!text(condition, "batteryMainSN").isEmpty() && !device.batteryMainSN.contains(text(condition, "batteryMainSN"))) continue;
                if (condition.has("status") && condition.get("status").getAsInt() != 0
                        && condition.get("status").getAsInt() != device.status) continue;
                JsonObject row = CloudServer.GSON.toJsonTree(device).getAsJsonObject();
                int share = devicesOf(state, plant).size();
                row.addProperty("plantName", plant.name);
                row.addProperty("power", device.status == 3 ? 0 : now[0] / share);
                row.addProperty("generationToday", periods(plant)[0] / share);
                row.addProperty("generationTotal", periods(plant)[3] / share);
                found.add(row);
            }
            int from = Math.min(found.size(), (page - 1) * size);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("currentPage", page);
            result.put("pageSize", size);
            result.put("total", found.size());
            result.put("devices", found.subList(from, Math.min(found.size(), from + size)));
            return result;
        });

        server.route("POST", "c/v0/plant/delete", true, request -> {
            CloudState.Plant plant = plantOf(state, request, request.param("stationID"));
            for (CloudState.Device device : devicesOf(state, plant)) device.stationID = null;
            state.plants.remove(plant);
            return null;
        });

        // the plant in the shape that create and update send
        server.route("GET", "c/v0/plant/get", true, request -> {
            CloudState.Plant plant = plantOf(state, request, request.param("stationID"));
            Map<String, Object> details = new LinkedHashMap<>();
            details.put("stationID", plant.stationID);
            details.put("name", plant.name);
            details.put("type", plant.type);
            details.put("quantity", devicesOf(state, plant).size());
            details.put("country", plant.country);
            details.put("countryCode", plant.countryCode);
            details.put("city", plant.city);
            details.put("address", plant.address);
            details.put("postcode", plant.postcode);
            details.put("price", plant.price);
            details.put("currency", plant.currency);
            details.put("capacity", plant.systemCapacity);
            details.put("systemCapacity", BigDecimal.valueOf(plant.capacity).stripTrailingZeros().toPlainString());
            details.put("createdDate", plant.createdDate);
            List<Map<String, String>> devices = new ArrayList<>();
            for (CloudState.Device device : devicesOf(state, plant)) {
                Map<String, String> sn = new LinkedHashMap<>();
                sn.put("sn", device.deviceSN);
                devices.add(sn);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("details", details);
            result.put("position", plant.position.x.isEmpty() ? null : plant.position);
            result.put("agent", plant.agent);
            result.put("timezone", plant.timezone);
            result.put("daylight", plant.daylight);
            result.put("devices", devices);
            return result;
        });

        // v0 refuses devices that another plant holds (41934); v1, the app's answer to that
        // refusal, creates the plant and takes the devices over
        server.route("POST", "c/v0/plant/create", true, request -> create(state, request, false));
        server.route("POST", "c/v1/plant/create", true, request -> create(state, request, true));

        // devices another plant holds stay there and are answered with 41934; devices left out
        // of the list leave the plant
        server.route("POST", "c/v0/plant/update", true, request -> {
            JsonObject details = request.json.getAsJsonObject("details");
            CloudState.Plant plant = plantOf(state, request, text(details, "stationID"));
            List<String> sns = serials(request.json);
            fill(plant, request.json);
            for (CloudState.Device device : devicesOf(state, plant)) {
                if (!sns.contains(device.deviceSN)) device.stationID = null;
            }
            List<Object> answers = new ArrayList<>();
            for (String sn : sns) {
                CloudState.Device held = state.deviceOfSn(sn);
                boolean elsewhere = held != null && held.stationID != null && !held.stationID.equals(plant.stationID)
                        && plantOfId(state, held.stationID) != null;
                if (!elsewhere) state.bindDevice(plant.stationID, sn);
                answers.add(answer(sn, elsewhere ? Errors.DEVICE_BOUND : 0));
            }
            return answers;
        });

        // the vendor's agents; the first is the default
        server.route("GET", "c/v0/user/agents", true, request -> {
            List<String> agents = state.agents();
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("agents", agents);
            result.put("default", agents.isEmpty() ? "" : agents.get(0));
            return result;
        });

        // a country's time zones (ISO alpha-2 or numeric code) and the daylight saving shifts
        // its zones use
        server.route("GET", "c/v0/map/timezones", true, request -> {
            String country = request.param("country");
            try {
                if (country.matches("\\d+")) country = android.icu.util.Region.getInstance(Integer.parseInt(country)).toString();
            } catch (IllegalArgumentException e) {
                throw new CloudServer.ApiException(Errors.PARAMETER);
            }
            String[] zones = android.icu.util.TimeZone.getAvailableIDs(country.toUpperCase(Locale.ROOT));
            if (zones.length == 0) throw new CloudServer.ApiException(Errors.PARAMETER);
            TreeSet<String> daylights = new TreeSet<>();
            List<String> timezones = new ArrayList<>();
            for (String zone : zones) {
                timezones.add(zone);
                try {
                    for (ZoneOffsetTransitionRule rule : ZoneId.of(zone).getRules().getTransitionRules()) {
                        int shift = rule.getOffsetAfter().getTotalSeconds() - rule.getStandardOffset().getTotalSeconds();
                        if (shift > 0) daylights.add(String.format(Locale.ROOT, "+%02d:%02d", shift / 3600, shift / 60 % 60));
                    }
                } catch (DateTimeException e) {
                    // a zone ICU knows and java.time doesn't: listed, without daylight rules
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("timezones", timezones);
            result.put("daylights", new ArrayList<>(daylights));
            result.put("useDaylight", !daylights.isEmpty());
            return result;
        });

        // currencies as "Name(symbol)", in the caller's language
        server.route("GET", "c/v0/plant/earnings/currency", true, request -> {
            Locale locale = locale(request);
            TreeSet<String> names = new TreeSet<>(Collator.getInstance(locale));
            for (Currency currency : Currency.getAvailableCurrencies()) {
                names.add(currency.getDisplayName(locale) + "(" + currency.getSymbol(locale) + ")");
            }
            return new ArrayList<>(names);
        });

        server.route("GET", "c/v0/plant/earnings/detail", true, request -> {
            CloudState.Plant plant = plantOf(state, request, request.param("stationID"));
            double[] g = periods(plant);
            String[] periods = {"today", "month", "year", "cumulate"};
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("power", powers(plant, now(plant))[0]);
            result.put("systemCapacity", plant.capacity);
            result.put("currency", plant.currency);
            for (int i = 0; i < 4; i++) {
                Map<String, Object> period = new LinkedHashMap<>();
                period.put("generation", g[i]);
                period.put("earnings", g[i] * price(plant));
                result.put(periods[i], period);
            }
            return result;
        });

        // one day's curves in 5-minute samples, up to now; each asked variable in asked order
        server.route("POST", "c/v0/plant/history/raw", true, request -> {
            CloudState.Plant plant = plantOf(state, request, request.param("stationID"));
            JsonObject begin = request.json.getAsJsonObject("beginDate");
            ZonedDateTime day = LocalDate.of(begin.get("year").getAsInt(), begin.get("month").getAsInt(),
                    begin.get("day").getAsInt()).atStartOfDay(zone(plant));
            ZonedDateTime end = min(day.plusDays(1), now(plant));
            List<Object> result = new ArrayList<>();
            for (String variable : variables(request.json)) {
                int index = indexOf(RAW_VARIABLES, variable);
                List<Map<String, Object>> data = new ArrayList<>();
                for (ZonedDateTime t = max(day, created(plant)); index >= 0 && t.isBefore(end); t = t.plus(STEP)) {
                    Map<String, Object> sample = new LinkedHashMap<>();
                    sample.put("time", t.format(TIME));
                    sample.put("value", powers(plant, t)[index]);
                    data.add(sample);
                }
                result.add(series(variable, data));
            }
            return result;
        });

        // energy per day of a month, per month of a year, or per year since the plant was made
        server.route("POST", "c/v0/plant/history/report", true, request -> {
            CloudState.Plant plant = plantOf(state, request, request.param("stationID"));
            String type = request.param("reportType");
            JsonObject query = request.json.has("queryDate") ? request.json.getAsJsonObject("queryDate") : new JsonObject();
            ZonedDateTime now = now(plant);
            List<ZonedDateTime> starts = new ArrayList<>();
            if (type.equals("month")) {
                LocalDate first = LocalDate.of(query.get("year").getAsInt(), query.get("month").getAsInt(), 1);
                for (int d = 0; d < first.lengthOfMonth(); d++) starts.add(first.plusDays(d).atStartOfDay(zone(plant)));
                starts.add(first.plusMonths(1).atStartOfDay(zone(plant)));
            } else if (type.equals("year")) {
                LocalDate first = LocalDate.of(query.get("year").getAsInt(), 1, 1);
                for (int m = 0; m <= 12; m++) starts.add(first.plusMonths(m).atStartOfDay(zone(plant)));
            } else if (type.equals("total")) {
                for (int y = created(plant).getYear(); y <= now.getYear() + 1; y++) starts.add(LocalDate.of(y, 1, 1).atStartOfDay(zone(plant)));
            } else {
                throw new CloudServer.ApiException(Errors.PARAMETER);
            }
            List<String> variables = variables(request.json);
            List<List<Map<String, Object>>> data = new ArrayList<>();
            for (String ignored : variables) data.add(new ArrayList<>());
            for (int i = 0; i + 1 < starts.size(); i++) {
                double[] e = energies(plant, starts.get(i), starts.get(i + 1));
                for (int v = 0; v < variables.size(); v++) {
                    int index = indexOf(REPORT_VARIABLES, variables.get(v));
                    Map<String, Object> bucket = new LinkedHashMap<>();
                    bucket.put("index", type.equals("total") ? starts.get(i).getYear() : i + 1);
                    bucket.put("value", index < 0 ? 0 : e[index]);
                    data.get(v).add(bucket);
                }
            }
            List<Object> result = new ArrayList<>();
            for (int v = 0; v < variables.size(); v++) result.add(series(variables.get(v), data.get(v)));
            return result;
        });

        // today's alarms of the plant's devices, newest first
        server.route("POST", "c/v0/plant/alarm/today/detail", true, request -> {
            CloudState.Plant plant = plantOf(state, request, request.param("stationID"));
            int page = Math.max(1, Integer.parseInt(request.param("currentPage")));
            int size = Math.max(1, Integer.parseInt(request.param("pageSize")));
            String today = CloudState.now().substring(0, 10);
            List<Object> found = new ArrayList<>();
            for (CloudState.Device device : devicesOf(state, plant)) {
                for (CloudState.Alarm alarm : state.alarms) {
                    if (!alarm.deviceSN.equals(device.deviceSN) || !alarm.time.startsWith(today)) continue;
                    JsonObject row = CloudServer.GSON.toJsonTree(alarm).getAsJsonObject();
                    row.addProperty("hasBattery", device.hasBattery);
                    found.add(row);
                }
            }
            found.sort((a, b) -> ((JsonObject) b).get("time").getAsString().compareTo(((JsonObject) a).get("time").getAsString()));
            int from = Math.min(found.size(), (page - 1) * size);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("currentPage", page);
            result.put("total", found.size());
            result.put("data", found.subList(from, Math.min(found.size(), from + size)));
            return result;
        });
    }

    private static Object create(CloudState state, CloudServer.Request request, boolean takeOver) throws CloudServer.ApiException {
        List<String> sns = serials(request.json);
        if (sns.isEmpty()) throw new CloudServer.ApiException(Errors.PARAMETER);
        for (String sn : sns) {
            CloudState.Device held = state.deviceOfSn(sn);
            if (!takeOver && held != null && held.stationID != null && plantOfId(state, held.stationID) != null) {
                throw new CloudServer.ApiException(Errors.DEVICE_BOUND);
            }
        }
        JsonObject details = request.json.getAsJsonObject("details");
        CloudState.Plant plant = state.addPlant(request.account.access == 1 ? request.account.user : "", text(details, "name"));
        if (request.account.access != 1) plant.installer = request.account.user;
        try {
            fill(plant, request.json);
        } catch (RuntimeException e) {
            state.plants.remove(plant);
            throw e;
        }
        List<Object> answers = new ArrayList<>();
        for (String sn : sns) {
            state.bindDevice(plant.stationID, sn);
            answers.add(answer(sn, 0));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("stationID", plant.stationID);
        result.put("devices", answers);
        return result;
    }

    /** Copies the create/update body onto the plant; a blank currency or a type outside 1-3 keeps the plant's. */
    private static void fill(CloudState.Plant plant, JsonObject body) {
        JsonObject details = body.getAsJsonObject("details");
        JsonObject at = body.has("position") && body.get("position").isJsonObject() ? body.getAsJsonObject("position") : new JsonObject();
        CloudState.Position position = new CloudState.Position();
        if (!text(at, "x").isEmpty() && !text(at, "y").isEmpty()) {
            position.x = "" + Double.parseDouble(text(at, "x"));
            position.y = "" + Double.parseDouble(text(at, "y"));
            position.pid = text(at, "pid");
        }
        double price = text(details, "price").isEmpty() ? 0 : Double.parseDouble(text(details, "price"));
        double capacity = text(details, "systemCapacity").isEmpty() ? 0 : Double.parseDouble(text(details, "systemCapacity"));
        String timezone = text(body, "timezone").isEmpty() ? plant.timezone : ZoneId.of(text(body, "timezone")).getId();
        plant.name = text(details, "name");
        int type = details.has("type") ? details.get("type").getAsInt() : 0;
        if (type >= 1 && type <= 3) plant.type = type;
        plant.country = text(details, "country");
        plant.countryCode = text(details, "countryCode");
        plant.city = text(details, "city");
        plant.address = text(details, "address");
        plant.postcode = text(details, "postcode");
        plant.price = "" + price;
        if (!text(details, "currency").isEmpty()) plant.currency = text(details, "currency");
        plant.systemCapacity = text(details, "capacity");
        plant.capacity = capacity;
        plant.agent = text(body, "agent");
        plant.timezone = timezone;
        plant.daylight = text(body, "daylight");
        plant.position = position;
    }

    private static Map<String, Object> answer(String sn, int errno) {
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("key", "");
        device.put("sn", sn);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("device", device);
        answer.put("errno", errno);
        return answer;
    }

    /** A plant as the list shows it: its stored fields with power, today's generation and device count. */
    private static JsonObject listed(CloudState state, CloudState.Plant plant) {
        JsonObject row = CloudServer.GSON.toJsonTree(plant).getAsJsonObject();
        row.addProperty("power", powers(plant, now(plant))[0]);
        row.addProperty("generationToday", periods(plant)[0]);
        row.addProperty("quantity", devicesOf(state, plant).size());
        return row;
    }

    private static boolean matches(CloudState state, CloudState.Plant plant, String keyword, int conditionType) {
        if (conditionType == 1) return plant.name.contains(keyword);
        for (CloudState.Device device : devicesOf(state, plant)) {
            String sn = conditionType == 2 ? device.deviceSN : conditionType == 3 ? device.moduleSN : device.batteryMainSN;
            if (sn.contains(keyword)) return true;
        }
        return false;
    }

    /** A plant the caller sees; 41930 otherwise. */
    private static CloudState.Plant plantOf(CloudState state, CloudServer.Request request, String stationID) throws CloudServer.ApiException {
        for (CloudState.Plant plant : state.plantsOf(request.account)) {
            if (plant.stationID.equals(stationID)) return plant;
        }
        throw new CloudServer.ApiException(Errors.PLANT_UNKNOWN);
    }

    private static CloudState.Plant plantOfId(CloudState state, String stationID) {
        for (CloudState.Plant plant : state.plants) {
            if (plant.stationID.equals(stationID)) return plant;
        }
        return null;
    }

    static List<CloudState.Device> devicesOf(CloudState state, CloudState.Plant plant) {
        List<CloudState.Device> list = new ArrayList<>();
        for (CloudState.Device device : state.devices) {
            if (plant.stationID.equals(device.stationID)) list.add(device);
        }
        return list;
    }

    // ---- the plant's generation ----

    static ZoneId zone(CloudState.Plant plant) {
        try {
            return ZoneId.of(plant.timezone);
        } catch (DateTimeException e) {
            return ZoneId.of("UTC");
        }
    }

    static ZonedDateTime now(CloudState.Plant plant) {
        return ZonedDateTime.now(zone(plant));
    }

    static ZonedDateTime created(CloudState.Plant plant) {
        return LocalDateTime.parse(plant.createdDate, TIME).atZone(ZoneId.systemDefault()).withZoneSameInstant(zone(plant));
    }

    /** kW at a moment: generation, feed-in, loads and grid consumption; an offline plant makes none from going offline on. */
    static double[] powers(CloudState.Plant plant, ZonedDateTime t) {
        double hour = t.getHour() + t.getMinute() / 60.0 + t.getSecond() / 3600.0;
        boolean offline = plant.status == 3 && t.toInstant().toEpochMilli() >= plant.offlineSince;
        double generation = offline || hour <= 6 || hour >= 18 ? 0 : plant.capacity * Math.sin(Math.PI * (hour - 6) / 12);
        double loads = plant.capacity / 5;
        return new double[]{generation, Math.max(0, generation - loads), loads, Math.max(0, loads - generation)};
    }

    /** kWh of the same four between two moments, counted from the plant's creation up to now. */
    static double[] energies(CloudState.Plant plant, ZonedDateTime from, ZonedDateTime to) {
        double[] sum = new double[4];
        to = min(to, now(plant));
        double hours = STEP.getSeconds() / 3600.0;
        for (ZonedDateTime t = max(from, created(plant)); t.isBefore(to); t = t.plus(STEP)) {
            ZonedDateTime end = min(t.plus(STEP), to);
            double[] p = powers(plant, t.plus(Duration.between(t, end).dividedBy(2)));
            double share = Duration.between(t, end).getSeconds() / 3600.0 / hours;
            for (int i = 0; i < 4; i++) sum[i] += p[i] * hours * share;
        }
        return sum;
    }

    /** Generation today, this month, this year and since creation, in kWh. */
    static double[] periods(CloudState.Plant plant) {
        ZonedDateTime now = now(plant);
        ZonedDateTime today = now.toLocalDate().atStartOfDay(now.getZone());
        ZonedDateTime month = today.withDayOfMonth(1);
        ZonedDateTime year = today.withDayOfYear(1);
        double before = energies(plant, created(plant), year)[0];
        double thisYear = energies(plant, year, month)[0];
        double thisMonth = energies(plant, month, today)[0];
        double thisDay = energies(plant, today, now)[0];
        return new double[]{thisDay, thisDay + thisMonth, thisDay + thisMonth + thisYear, thisDay + thisMonth + thisYear + before};
    }

    private static double price(CloudState.Plant plant) {
        return Double.parseDouble(plant.price);
    }

    private static ZonedDateTime max(ZonedDateTime a, ZonedDateTime b) {
        return a.isAfter(b) ? a : b;
    }

    private static ZonedDateTime min(ZonedDateTime a, ZonedDateTime b) {
        return a.isBefore(b) ? a : b;
    }

    // ---- request bits ----

    private static String text(JsonObject object, String name) {
        return object != null && object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static List<String> serials(JsonObject body) {
        List<String> sns = new ArrayList<>();
        if (body.has("devices") && body.get("devices").isJsonArray()) {
            for (JsonElement device : body.getAsJsonArray("devices")) {
                String sn = text(device.getAsJsonObject(), "sn").trim();
                if (!sn.isEmpty() && !sns.contains(sn)) sns.add(sn);
            }
        }
        return sns;
    }

    private static List<String> variables(JsonObject body) {
        List<String> list = new ArrayList<>();
        JsonArray array = body.has("variables") ? body.getAsJsonArray("variables") : new JsonArray();
        for (JsonElement e : array) list.add(e.getAsString());
        return list;
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) return i;
        }
        return -1;
    }

    private static Map<String, Object> series(String variable, Object data) {
        Map<String, Object> series = new LinkedHashMap<>();
        series.put("variable", variable);
        series.put("data", data);
        return series;
    }

    private static Locale locale(CloudServer.Request request) {
        String lang = request.header("lang");
        return lang == null ? Locale.ENGLISH : Locale.forLanguageTag(lang.replace('_', '-'));
    }
}
