// Stand-in for the maker's cloud data: the accounts, sign-in tokens, notices, app version and
// plants the cloud stand-in answers from, kept in memory. Callers hold the lock on this object
// (CloudServer serves one request at a time under it).
package standin.cloud;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class CloudState {

    public static class Account {
        public String user;
        public transient String password;
        public int access;
        public String email = "";
        public String phone = "";
        /** The user name of the installer or agent whose organisation this account joined, or "". */
        public String organ = "";
        /** Invitation code of the account's organisation, per organType ("installer", "agent"). */
        public final transient Map<String, String> codes = new HashMap<>();
    }

    public static class Notice {
        public String category;
        public String title;
        public String showTime;
        public String content;
        public transient boolean display;
    }

    public static class Position {
        public String format = "dd";
        public String x = "";
        public String y = "";
        public String pid = "";
    }

    /** A plant; status 1 normal, 2 abnormal, 3 offline. Generation in kWh, power and capacity in kW. */
    public static class Plant {
        public String stationID;
        public String name;
        public String owner;
        public String installer = "";
        public String agent = "";
        public int status = 1;
        public int type = 1;
        public String country = "";
        public String city = "";
        public String address = "";
        public String createdDate;
        public Position position = new Position();
        public double capacity;
        public String price = "0";
        public String currency = "Euro(€)";
        public Integer quantity = 0;
        /** Form fields kept as sent: the optional system capacity, postcode, ISO country code, zone id, daylight. */
        public String systemCapacity = "";
        public String postcode = "";
        public String countryCode = "";
        public String timezone = "UTC";
        public String daylight = "";
        /** When the plant went offline (status 3), in epoch milliseconds; it generates nothing from then on. */
        public transient long offlineSince;

        public void setStatus(int status) {
            if (status == 3 && this.status != 3) offlineSince = System.currentTimeMillis();
            this.status = status;
        }
    }

    /** A device (inverter) bound to a plant by its serial number; the plant and device routes share them. */
    public static class Device {
        public String deviceID;
        public String deviceSN;
        public String stationID;
        public String deviceType = "";
        public String moduleSN = "";
        public String batteryMainSN = "";
        public int status = 1;
        public int flowType = 1;
        public int inParallel;
        public boolean hasBattery;
        public boolean hasPV = true;
        /** Versions the device reports, as a device in the field has them. */
        public transient String hardwareVersion = "1.00";
        public transient String masterVersion = "1.00";
        public transient String slaveVersion = "1.00";
        public transient String managerVersion = "1.00";
        /** A second meter (a generator) with its power in kW, and the flow label of the loads and grid (1: no numbers). */
        public transient boolean meter2;
        public transient double meter2Power;
        public transient int flowToLoadsAndGridLabel;
    }

    /** An alarm a device raised. */
    public static class Alarm {
        public String deviceSN;
        public String code;
        public String content;
        public String time;
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> tokens = new HashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Plant> plants = new ArrayList<>();
    final List<Device> devices = new ArrayList<>();
    final List<Alarm> alarms = new ArrayList<>();
    String latestVersion;
    boolean mandatory;
    String updateUri = "";

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    synchronized Account addAccount(String user, String passwordMd5, int access) {
        Account account = new Account();
        account.user = user;
        account.password = passwordMd5;
        account.access = access;
        accounts.put(user, account);
        return account;
    }

    synchronized Notice addNotice(String category, String title, String content, boolean display) {
        Notice notice = new Notice();
        notice.category = category;
        notice.title = title;
        notice.content = content;
        notice.showTime = now();
        notice.display = display;
        notices.add(notice);
        return notice;
    }

    synchronized void setLatestVersion(String version, boolean mandatory, String uri) {
        this.latestVersion = version;
        this.mandatory = mandatory;
        this.updateUri = uri;
    }

    synchronized Plant addPlant(String owner, String name) {
        Plant plant = new Plant();
        plant.stationID = UUID.randomUUID().toString();
        plant.owner = owner;
        plant.name = name;
        plant.createdDate = now();
        plants.add(plant);
        return plant;
    }

    /** Binds a device to a plant, taking it from any plant it was bound to. */
    synchronized Device bindDevice(String stationID, String sn) {
        Device device = deviceOfSn(sn);
        if (device == null) {
            device = new Device();
            device.deviceID = UUID.randomUUID().toString();
            device.deviceSN = sn;
            devices.add(device);
        }
        device.stationID = stationID;
        return device;
    }

    Device deviceOfSn(String sn) {
        for (Device device : devices) {
            if (device.deviceSN.equals(sn)) return device;
        }
        return null;
    }

    synchronized Alarm addAlarm(String sn, String code, String content) {
        Alarm alarm = new Alarm();
        alarm.deviceSN = sn;
        alarm.code = code;
        alarm.content = content;
        alarm.time = now();
        alarms.add(alarm);
        return alarm;
    }

    String newToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return token;
    }

    Account accountOfToken(String token) {
        Account account = tokens.get(token);
        // a token outlives neither its account's deletion nor its replacement
        return account != null && accounts.get(account.user) == account ? account : null;
    }

    /** The user names of the agents (access 3), whose organisations installers and plants are placed under. */
    List<String> agents() {
        List<String> agents = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (account.access == 3) agents.add(account.user);
        }
        return agents;
    }

    /** The plants an account sees: all for the vendor (255), else those it owns, installed or sells. */
    List<Plant> plantsOf(Account account) {
        List<Plant> list = new ArrayList<>();
        for (Plant plant : plants) {
            if (account.access == 255 || account.user.equals(plant.owner)
                    || account.user.equals(plant.installer) || account.user.equals(plant.agent)) {
                list.add(plant);
            }
        }
        return list;
    }
}
