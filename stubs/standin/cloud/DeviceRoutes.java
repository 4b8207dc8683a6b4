// Stand-in for the maker's cloud: device calls (earnings, history, address book, battery, SoC and
// charge times, remote settings with their UI description, password check); the realtime frames
// of RealtimeServer come from here too.
// Each device's readings are simulated from its own state: the time of day in its plant's zone, its
// share of the plant's capacity and its battery's state of charge, which the simulated battery
// charges and discharges as readings are taken. What a call writes reads back.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class DeviceRoutes {

    private static final long STEP = 5 * 60 * 1000L;
    private static final String[] WORK_MODES = {"SelfUse", "Feedin", "Backup", "PowerStation", "PeakShaving"};

    /** The device-side state only these routes need: battery, its limits and the written settings. */
    static class Sim {
        double soc = 60;
        long time;
        int minSoc = 10;
        int minGridSoc = 10;
        JsonArray times = new JsonArray();
        final Map<String, String> settings = new LinkedHashMap<>();

        Sim() {
            reset();
            for (int i = 0; i < 2; i++) {
                JsonObject window = new JsonObject();
                window.addProperty("tip", "Charge window " + (i + 1) + ": the battery charges between the start and end time; with grid on it may charge from the grid.");
                window.addProperty("enableGrid", false);
                window.addProperty("enableCharge", false);
                window.add("startTime", clock(0, 0));
                window.add("endTime", clock(0, 0));
                times.add(window);
            }
        }

        void reset() {
            settings.clear();
            for (Object[] group : UI) {
                for (Object[] p : (Object[][]) group[4]) {
                    if (p[7] != null) settings.put(group[0] + "__" + p[0], (String) p[7]);
                }
            }
        }
    }

    /** One moment's powers in kW; bat > 0 discharges the battery, bat < 0 charges it. */
    static class Reading {
        double pv1, pv2, load, bat, inv, feedin, consumption;
    }

    /**
     * The remote settings, per group: key, name, tips, block, properties; per property: key, name,
     * uiType, unit, level (1 read-only, 2 hidden), range {lo, hi} or null, select items, default.
     */
    static final Object[][] UI = {
            {"operation_mode", "Work mode", "The work mode decides how the battery serves the loads.", false, new Object[][]{
                    {"work_mode", "Work mode", "select", "", 0, null, WORK_MODES, "SelfUse"}}},
            {"peak_shaving_set", "Peak shaving", "The battery keeps the grid import under the limit while its SoC is above the threshold.", true, new Object[][]{
                    {"import_limit", "Import limit", "input", "kW", 0, new double[]{-100, 100}, null, "5.00"},
                    {"thresholdsoc", "Threshold SoC", "input", "%", 0, new double[]{10, 100}, null, "20"}}},
            {"grid_settings", "Grid", "Export limit and grid code of the inverter.", false, new Object[][]{
                    {"export_limit_enable", "Export limit", "switch", "", 0, null, null, "false"},
                    {"export_limit", "Export limit value", "input", "%", 0, new double[]{0, 100}, null, "100"},
                    {"anti_backflow", "Anti backflow", "checkbox", "", 0, null, null, "false"},
                    {"line", "", "line", "", 0, null, null, null},
                    {"grid_code", "Grid code", "input", "", 1, null, null, "VDE4105"},
                    {"calibration", "Calibration", "input", "", 2, null, null, "1.000"}}},
    };

    private static final Map<String, Sim> SIMS = new HashMap<>();

    static Sim sim(CloudState.Device device) {
        return SIMS.computeIfAbsent(device.deviceID, id -> new Sim());
    }

    static void register(CloudServer server) {
        CloudState state = server.state;

        server.route("GET", "c/v0/device/earnings", true, request -> {
            CloudState.Device device = device(state, request, "deviceID");
            CloudState.Plant plant = plant(state, device);
            double price = Double.parseDouble(plant.price);
            Map<String, Object> result = new LinkedHashMap<>();
            String[] periods = {"today", "month", "year", "cumulate"};
            int[] fields = {Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR, -1};
            for (int i = 0; i < 4; i++) {
                double generation = energy(state, device, fields[i] < 0 ? 0 : startOf(state, device, fields[i]), now())[0];
                Map<String, Object> come = new LinkedHashMap<>();
                come.put("generation", round(generation));
                come.put("earnings", round(generation * price));
                result.put(periods[i], come);
            }
            result.put("currency", plant.currency);
            result.put("power", round(read(state, device, now(), null).inv));
            result.put("systemCapacity", capacity(state, device));
            return result;
        });

        // one point every 5 minutes of the asked day, up to now
        server.route("POST", "c/v0/device/history/raw", true, request -> {
            CloudState.Device device = device(state, request, "deviceID");
            JsonObject date = request.json.getAsJsonObject("beginDate");
            Calendar day = calendar(state, device);
            day.clear();
            day.set(date.get("year").getAsInt(), date.get("month").getAsInt() - 1, date.get("day").getAsInt());
            long begin = Math.max(day.getTimeInMillis(), feedin(state, device));
            day.add(Calendar.DAY_OF_MONTH, 1);
            long end = Math.min(day.getTimeInMillis(), now());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setTimeZone(day.getTimeZone());
            List<Object> result = new ArrayList<>();
            for (JsonElement variable : request.json.getAsJsonArray("variables")) {
                List<Object> data = new ArrayList<>();
                for (long t = begin - Math.floorMod(begin, STEP); t < end; t += STEP) {
                    if (t < begin) continue;
                    Map<String, Object> point = new LinkedHashMap<>();
                    point.put("time", format.format(t));
                    point.put("value", round(power(read(state, device, t, null), variable.getAsString())));
                    data.add(point);
                }
                result.add(series(variable.getAsString(), data));
            }
            return result;
        });

        // month: kWh per day, year: per month, total: per year since the plant was made
        server.route("POST", "c/v0/device/history/report", true, request -> {
            CloudState.Device device = device(state, request, "deviceID");
            String type = request.param("reportType");
            JsonObject query = request.json.has("queryDate") ? request.json.getAsJsonObject("queryDate") : new JsonObject();
            Calendar c = calendar(state, device);
            int firstYear = c.get(Calendar.YEAR);
            c.setTimeInMillis(feedin(state, device));
            firstYear = Math.min(firstYear, c.get(Calendar.YEAR));
            c.clear();
            List<long[]> spans = new ArrayList<>();
            if (type.equals("month")) {
                c.set(query.get("year").getAsInt(), query.get("month").getAsInt() - 1, 1);
                for (int n = c.getActualMaximum(Calendar.DAY_OF_MONTH); n > 0; n--) spans.add(span(c, Calendar.DAY_OF_MONTH));
            } else if (type.equals("year")) {
                c.set(query.get("year").getAsInt(), 0, 1);
                for (int n = 0; n < 12; n++) spans.add(span(c, Calendar.MONTH));
            } else if (type.equals("total")) {
                c.set(firstYear, 0, 1);
                while (spans.size() <= Calendar.getInstance(c.getTimeZone()).get(Calendar.YEAR) - firstYear) spans.add(span(c, Calendar.YEAR));
            } else {
                throw new CloudServer.ApiException(Errors.PARAMETER);
            }
            List<String> names = Arrays.asList("generation", "feedin", "loads", "gridConsumption", "chargeEnergyToTal", "dischargeEnergyToTal");
            List<Object> result = new ArrayList<>();
            for (JsonElement variable : request.json.getAsJsonArray("variables")) {
                int column = names.indexOf(variable.getAsString());
                if (column < 0) throw new CloudServer.ApiException(Errors.PARAMETER);
                List<Object> data = new ArrayList<>();
                for (long[] s : spans) {
                    Map<String, Object> point = new LinkedHashMap<>();
                    point.put("index", type.equals("total") ? firstYear + data.size() : data.size() + 1);
                    point.put("value", round(energy(state, device, s[0], s[1])[column]));
                    data.add(point);
                }
                result.add(series(variable.getAsString(), data));
            }
            return result;
        });

        server.route("GET", "c/v0/device/addressbook", true, request -> {
            CloudState.Device device = device(state, request, "deviceID");
            CloudState.Plant plant = plant(state, device);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("deviceSN", device.deviceSN);
            result.put("plantName", plant.name);
            result.put("moduleSN", device.moduleSN);
            result.put("deviceType", device.deviceType);
            result.put("status", device.status);
            result.put("country", plant.country);
            result.put("city", plant.city);
            result.put("address", plant.address);
            result.put("feedinDate", plant.createdDate);
            result.put("hardwareVersion", device.hardwareVersion);
            Map<String, Object> soft = new LinkedHashMap<>();
            soft.put("master", device.masterVersion);
            soft.put("slave", device.slaveVersion);
            soft.put("manager", device.managerVersion);
            result.put("softVersion", soft);
            return result;
        });

        server.route("GET", "c/v0/device/battery/info", true, request -> {
            CloudState.Device device = device(state, request, "id");
            if (!device.hasBattery) throw new CloudServer.ApiException(Errors.PARAMETER);
            Sim sim = sim(device);
            Reading r = read(state, device, now(), sim);
            double volt = 44 + 0.1 * sim.soc;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("soc", (int) Math.round(sim.soc));
            result.put("status", device.status == 3 ? 2 : r.bat == 0 ? 0 : 1);
            result.put("power", round(r.bat));
            result.put("volt", round(volt));
            result.put("current", round(r.bat * 1000 / volt));
            result.put("warning", sim.soc <= sim.minSoc);
            result.put("descUrl", "http://" + request.exchange.getLocalAddress().getHostString() + ":"
                    + request.exchange.getLocalAddress().getPort() + "/c/v0/device/battery/tip?sn=" + device.deviceSN);
            return result;
        });

        // the page the battery warning row opens
        server.page("c/v0/device/battery/tip", request -> {
            CloudState.Device device = state.deviceOfSn(request.param("sn"));
            if (device == null) throw new CloudServer.ApiException(Errors.PARAMETER);
            return "The battery of " + device.deviceSN + " is at " + Math.round(sim(device).soc) + "%, at or under its minimum SoC of "
                    + sim(device).minSoc + "%: it stops discharging until the sun or the grid charges it.";
        });

        server.route("GET", "c/v0/device/battery/soc/get", true, request -> {
            Sim sim = sim(device(state, request, "sn"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("minSoc", sim.minSoc);
            result.put("minGridSoc", sim.minGridSoc);
            result.put("minSocTip", "The battery stops discharging at this SoC when the grid is lost (10-100%).");
            result.put("minGridSocTip", "The battery stops discharging at this SoC while on grid (10-100%).");
            return result;
        });

        server.route("POST", "c/v0/device/battery/soc/set", true, request -> {
            Sim sim = sim(device(state, request, "sn"));
            int minSoc = Integer.parseInt(request.param("minSoc"));
            int minGridSoc = Integer.parseInt(request.param("minGridSoc"));
            if (minSoc < 10 || minSoc > 100 || minGridSoc < 10 || minGridSoc > 100) throw new CloudServer.ApiException(Errors.PARAMETER);
            sim.minSoc = minSoc;
            sim.minGridSoc = minGridSoc;
            return null;
        });

        server.route("GET", "c/v0/device/battery/time/get", true, request -> {
            CloudState.Device device = device(state, request, "sn");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("sn", device.deviceSN);
            result.put("times", sim(device).times);
            return result;
        });

        server.route("POST", "c/v0/device/battery/time/set", true, request -> {
            Sim sim = sim(device(state, request, "sn"));
            JsonArray times = request.json.getAsJsonArray("times");
            if (times == null || times.size() != 2) throw new CloudServer.ApiException(Errors.PARAMETER);
            for (JsonElement window : times) {
                for (String end : new String[]{"startTime", "endTime"}) {
                    JsonObject time = window.getAsJsonObject().getAsJsonObject(end);
                    if (time.get("hour").getAsInt() < 0 || time.get("hour").getAsInt() > 23
                            || time.get("minute").getAsInt() < 0 || time.get("minute").getAsInt() > 59) {
                        throw new CloudServer.ApiException(Errors.PARAMETER);
                    }
                }
            }
            sim.times = times;
            return null;
        });

        server.route("POST", "c/v0/user/password/check", true, request -> {
            if (!request.account.password.equalsIgnoreCase(request.param("password"))) {
                throw new CloudServer.ApiException(Errors.PASSWORD_WRONG);
            }
            return null;
        });

        server.route("GET", "c/v1/device/setting/ui", true, request -> {
            device(state, request, "id");
            List<Object> parameters = new ArrayList<>();
            for (Object[] group : UI) {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("key", group[0]);
                g.put("name", group[1]);
                g.put("tips", group[2]);
                g.put("disable", false);
                g.put("block", group[3]);
                List<Object> properties = new ArrayList<>();
                for (Object[] p : (Object[][]) group[4]) {
                    Map<String, Object> property = new LinkedHashMap<>();
                    property.put("key", group[0] + "__" + p[0]);
                    property.put("name", p[1]);
                    property.put("level", p[4]);
                    property.put("unit", p[3]);
                    Map<String, Object> elem = new LinkedHashMap<>();
                    elem.put("uiType", p[2]);
                    elem.put("valueType", p[2].equals("input") && p[5] != null ? "number" : "string");
                    elem.put("uiItems", p[6]);
                    property.put("elemType", elem);
                    property.put("writeOnly", false);
                    Map<String, Object> range = new LinkedHashMap<>();
                    range.put("enable", p[5] != null);
                    range.put("lo", p[5] == null ? 0 : ((double[]) p[5])[0]);
                    range.put("hi", p[5] == null ? 0 : ((double[]) p[5])[1]);
                    property.put("range", range);
                    properties.add(property);
                }
                g.put("properties", properties);
                parameters.add(g);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("version", "1");
            result.put("parameters", parameters);
            return result;
        });

        // key: a group (all its values) or one property
        server.route("GET", "c/v0/device/setting/get", true, request -> {
            String key = request.param("key");
            Map<String, String> values = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : sim(device(state, request, "id")).settings.entrySet()) {
                if (e.getKey().equals(key) || e.getKey().startsWith(key + "__")) values.put(e.getKey(), e.getValue());
            }
            if (values.isEmpty()) throw new CloudServer.ApiException(Errors.PARAMETER);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("values", values);
            result.put("version", "1");
            return result;
        });

        // every value is checked against its property (writable, in range, one of the items) first
        server.route("POST", "c/v0/device/setting/set", true, request -> {
            Sim sim = sim(device(state, request, "id"));
            JsonObject values = request.json.getAsJsonObject("values");
            if (values == null || values.size() == 0) throw new CloudServer.ApiException(Errors.PARAMETER);
            for (Map.Entry<String, JsonElement> e : values.entrySet()) {
                if (!valid(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString())) throw new CloudServer.ApiException(Errors.PARAMETER);
            }
            for (Map.Entry<String, JsonElement> e : values.entrySet()) sim.settings.put(e.getKey(), e.getValue().getAsString());
            return null;
        });

        // back to the defaults
        server.route("POST", "c/v0/device/setting/clear", true, request -> {
            sim(device(state, request, "deviceSN")).reset();
            return null;
        });
    }

    private static boolean valid(String key, String value) {
        for (Object[] group : UI) {
            for (Object[] p : (Object[][]) group[4]) {
                if (!key.equals(group[0] + "__" + p[0])) continue;
                if ((int) p[4] == 1 || p[7] == null) return false;
                if (p[6] != null) return Arrays.asList((String[]) p[6]).contains(value);
                if (p[2].equals("switch") || p[2].equals("checkbox")) return value.equals("true") || value.equals("false");
                if (p[5] == null) return true;
                try {
                    double v = Double.parseDouble(value);
                    return v >= ((double[]) p[5])[0] && v <= ((double[]) p[5])[1];
                } catch (NumberFormatException ex) {
                    return false;
                }
            }
        }
        return false;
    }

    // ---- devices and their plants ----

    /** The device of this id or serial number, if it sits in a plant the account sees. */
    static CloudState.Device visible(CloudState state, CloudState.Account account, String idOrSn) {
        for (CloudState.Plant plant : state.plantsOf(account)) {
            for (CloudState.Device device : state.devices) {
                if (plant.stationID.equals(device.stationID) && (device.deviceID.equals(idOrSn) || device.deviceSN.equals(idOrSn))) {
                    return device;
                }
            }
        }
        return null;
    }

    private static CloudState.Device device(CloudState state, CloudServer.Request request, String name) throws CloudServer.ApiException {
        CloudState.Device device = visible(state, request.account, request.param(name));
        if (device == null) throw new CloudServer.ApiException(Errors.PARAMETER);
        return device;
    }

    static CloudState.Plant plant(CloudState state, CloudState.Device device) {
        for (CloudState.Plant plant : state.plants) {
            if (plant.stationID.equals(device.stationID)) return plant;
        }
        return new CloudState.Plant();
    }

    /** The device's share of its plant's capacity in kW, 5 kW when the plant names none. */
    static double capacity(CloudState state, CloudState.Device device) {
        int count = 0;
        for (CloudState.Device d : state.devices) {
            if (device.stationID.equals(d.stationID)) count++;
        }
        double capacity = plant(state, device).capacity;
        return capacity > 0 ? capacity / count : 5;
    }

    // ---- simulation ----

    static long now() {
        return System.currentTimeMillis();
    }

    static Calendar calendar(CloudState state, CloudState.Device device) {
        String zone = plant(state, device).timezone;
        return Calendar.getInstance(TimeZone.getTimeZone(zone == null || zone.isEmpty() ? "UTC" : zone), Locale.US);
    }

    /** When the device started feeding in: its plant's creation. */
    static long feedin(CloudState state, CloudState.Device device) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setTimeZone(calendar(state, device).getTimeZone());
            return format.parse(plant(state, device).createdDate).getTime();
        } catch (Exception e) {
            return now();
        }
    }

    /** The start of the current day, month or year in the plant's zone. */
    static long startOf(CloudState state, CloudState.Device device, int field) {
        Calendar c = calendar(state, device);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (field != Calendar.DAY_OF_MONTH) c.set(Calendar.DAY_OF_MONTH, 1);
        if (field == Calendar.YEAR) c.set(Calendar.MONTH, 0);
        return c.getTimeInMillis();
    }

    private static long[] span(Calendar c, int field) {
        long from = c.getTimeInMillis();
        c.add(field, 1);
        return new long[]{from, c.getTimeInMillis()};
    }

    /**
     * The powers at time t: PV follows the sun (6 to 18 h) over the device's capacity, as the plant
     * routes count it, the loads a fluctuating base with an evening peak; a battery takes the surplus or covers the deficit at up to half
     * the capacity, within its SoC (sim null: history, no SoC bound). With a sim the battery's SoC
     * moves by the energy since its last reading.
     */
    static Reading read(CloudState state, CloudState.Device device, long t, Sim sim) {
        Reading r = new Reading();
        if (device.status == 3) return r;
        double capacity = capacity(state, device);
        Calendar c = calendar(state, device);
        c.setTimeInMillis(t);
        double hour = c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0 + c.get(Calendar.SECOND) / 3600.0;
        double pv = device.hasPV ? capacity * Math.max(0, Math.sin(Math.PI * (hour - 6) / 12)) : 0;
        r.pv1 = pv * 0.55;
        r.pv2 = pv - r.pv1;
        r.load = capacity * (0.2 + 0.05 * Math.sin(t / 5000.0) + 0.15 * Math.max(0, Math.sin(Math.PI * (hour - 16) / 8)));
        if (device.hasBattery) {
            double surplus = pv - r.load;
            boolean full = sim != null && sim.soc >= 100;
            boolean low = sim != null && sim.soc <= sim.minSoc;
            if (surplus > 0 && !full) r.bat = -Math.min(surplus, capacity / 2);
            if (surplus < 0 && !low) r.bat = Math.min(-surplus, capacity / 2);
            if (sim != null) {
                double hours = sim.time == 0 ? 0 : Math.max(0, t - sim.time) / 3600000.0;
                sim.soc = Math.max(0, Math.min(100, sim.soc - r.bat * hours / (2 * capacity) * 100));
                sim.time = t;
            }
        }
        r.inv = pv + r.bat;
        r.feedin = Math.max(0, r.inv - r.load);
        r.consumption = Math.max(0, r.load - r.inv);
        return r;
    }

    private static double power(Reading r, String variable) throws CloudServer.ApiException {
        switch (variable) {
            case "generationPower": return r.inv;
            case "pvPower": return r.pv1 + r.pv2;
            case "feedinPower": return r.feedin;
            case "loadsPower": return r.load;
            case "gridConsumptionPower": return r.consumption;
            case "batChargePower": return Math.max(0, -r.bat);
            case "batDischargePower": return Math.max(0, r.bat);
            default: throw new CloudServer.ApiException(Errors.PARAMETER);
        }
    }

    /** kWh between two times (bounded by the feed-in date and now): generation (PV), feed-in, loads, grid, charge, discharge. */
    static double[] energy(CloudState state, CloudState.Device device, long from, long to) {
        double[] sum = new double[6];
        from = Math.max(from, feedin(state, device));
        to = Math.min(to, now());
        for (long t = from; t < to; t += STEP) {
            long span = Math.min(STEP, to - t);
            Reading r = read(state, device, t + span / 2, null);
            double h = span / 3600000.0;
            double[] p = {r.pv1 + r.pv2, r.feedin, r.load, r.consumption, Math.max(0, -r.bat), Math.max(0, r.bat)};
            for (int i = 0; i < 6; i++) sum[i] += p[i] * h;
        }
        return sum;
    }

    /** A data frame of the realtime flow, read now. */
    static Map<String, Object> flow(CloudState state, CloudState.Device device) {
        Reading r = read(state, device, now(), sim(device));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", device.status);
        data.put("flowToLoadsAndGridLabel", device.flowToLoadsAndGridLabel);
        data.put("pvPower", Arrays.asList(value(r.pv1), value(r.pv2)));
        data.put("generationPower", value(r.inv));
        data.put("invBatPower", value(r.bat));
        data.put("loadsPower", value(r.load));
        data.put("feedinPower", value(r.feedin));
        data.put("gridConsumptionPower", value(r.consumption));
        data.put("meter2Status", device.meter2);
        data.put("meter2Power", value(device.meter2 ? device.meter2Power : 0));
        // a parallel system: the other inverter runs like this one
        data.put("paralInvPower", device.inParallel == 0 ? 0 : round(r.inv));
        data.put("paralGridPower", device.inParallel == 0 ? 0 : round(2 * (r.feedin - r.consumption)));
        return data;
    }

    /** A data frame of all values, read now. */
    static Map<String, Object> all(CloudState state, CloudState.Device device) {
        Sim sim = sim(device);
        Reading r = read(state, device, now(), sim);
        List<Object> values = new ArrayList<>();
        values.add(row("PV1 power", r.pv1, "kW"));
        values.add(row("PV2 power", r.pv2, "kW"));
        values.add(row("Inverter power", r.inv, "kW"));
        values.add(row("Load power", r.load, "kW"));
        values.add(row("Feed-in power", r.feedin, "kW"));
        values.add(row("Grid consumption power", r.consumption, "kW"));
        if (device.hasBattery) {
            values.add(row("Battery power", r.bat, "kW"));
            values.add(row("Battery SoC", Math.round(sim.soc), "%"));
        }
        values.add(row("Today's yield", energy(state, device, startOf(state, device, Calendar.DAY_OF_MONTH), now())[0], "kWh"));
        Map<String, Object> block = new LinkedHashMap<>();
        block.put("values", values);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("blocks", Arrays.asList(block));
        return data;
    }

    private static Map<String, Object> row(String variable, double value, String unit) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("variable", variable);
        row.put("value", String.format(Locale.US, "%.3f", value));
        row.put("unit", unit);
        return row;
    }

    private static Map<String, Object> value(double value) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("value", round(value));
        return v;
    }

    private static Map<String, Object> series(String variable, List<Object> data) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("variable", variable);
        s.put("data", data);
        return s;
    }

    private static JsonObject clock(int hour, int minute) {
        JsonObject time = new JsonObject();
        time.addProperty("hour", hour);
        time.addProperty("minute", minute);
        return time;
    }

    static double round(double value) {
        return Math.round(value * 1000) / 1000.0;
    }
}
