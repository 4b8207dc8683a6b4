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
        public String x = "0";
        public String y = "0";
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
        public double power;
        public double generationToday;
        public double generationMonth;
        public double generationYear;
        public double generationTotal;
        public String price = "0";
        public String currency = "Euro(€)";
        public Integer quantity = 0;
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> tokens = new HashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Plant> plants = new ArrayList<>();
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
