// Stand-in for the maker's cloud: account calls (sign-up, login, reset password, user info, e-mail,
// logout, account deletion, countries, invitation codes, agent organisations, joining an
// organisation). Verification codes are "mailed" to the cloud's log, where a user of the stand-in
// reads them.
package standin.cloud;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

class UserRoutes {

    private static final Random RANDOM = new Random();

    static void register(CloudServer server) {
        CloudState state = server.state;
        // user name -> the verification code last sent for it
        Map<String, String> captchas = new HashMap<>();

        // the app sends the md5 of the typed password
        server.route("POST", "c/v0/user/login", false, request -> {
            CloudState.Account account = state.accounts.get(request.param("user"));
            if (account == null) throw new CloudServer.ApiException(Errors.ACCOUNT_UNKNOWN);
            if (!account.password.equalsIgnoreCase(request.param("password"))) {
                throw new CloudServer.ApiException(Errors.PASSWORD_WRONG);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("token", state.newToken(account));
            result.put("access", account.access);
            result.put("user", account.user);
            return result;
        });

        // sign-up step 1: is the name still free
        server.route("POST", "c/v0/user/check", false, request -> {
            if (request.param("user").isEmpty()) throw new CloudServer.ApiException(Errors.PARAMETER);
            if (state.accounts.containsKey(request.param("user"))) throw new CloudServer.ApiException(Errors.ACCOUNT_EXISTS);
            return null;
        });

        // type user (access 1), installer (2) or agent (3); a non-empty code joins that organisation
        server.route("POST", "c/v1/user/register", false, request -> {
            JsonObject account = request.json.getAsJsonObject("accountInfo");
            String user = text(account, "account");
            String type = text(account, "type");
            int access = type.equals("user") ? 1 : type.equals("installer") ? 2 : type.equals("agent") ? 3 : 0;
            JsonObject info = request.json.getAsJsonObject(access == 1 ? "userInfo" : access == 2 ? "installerInfo" : "agentInfo");
            String required = access == 1 ? text(info, "sn") : access == 2 ? text(info, "name")
                    : text(info, "code").isEmpty() ? text(info.getAsJsonObject("detail"), "name") : "-";
            if (user.isEmpty() || access == 0 || required.isEmpty() || text(account, "password").isEmpty()) {
                throw new CloudServer.ApiException(Errors.PARAMETER);
            }
            if (state.accounts.containsKey(user)) throw new CloudServer.ApiException(Errors.ACCOUNT_EXISTS);
            String code = text(info, "code");
            String organ = code.isEmpty() ? "" : organOf(state, code, access).user;
            CloudState.Account created = state.addAccount(user, text(account, "password"), access);
            String contact = text(account, "email");
            if (contact.contains("@")) created.email = contact;
            else created.phone = contact;
            created.organ = organ;
            return null;
        });

        // user: the account's name, e-mail or phone; the code goes to its e-mail, else its phone
        server.route("POST", "c/v0/user/sendcaptcha", false, request -> {
            CloudState.Account account = find(state, request.param("user"));
            String to = !account.email.isEmpty() ? account.email : account.phone;
            if (to.isEmpty()) throw new CloudServer.ApiException(Errors.NO_CONTACT);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            captchas.put(account.user, code);
            CloudServer.LOG.info("mail to " + to + ": your verification code for " + account.user + " is " + code);
            return "The verification code has been sent to " + to;
        });

        server.route("POST", "c/v0/user/reset", false, request -> {
            CloudState.Account account = find(state, request.param("user"));
            String password = request.param("newPassword");
            if (!request.param("captcha").equals(captchas.get(account.user))) {
                throw new CloudServer.ApiException(Errors.CAPTCHA_WRONG);
            }
            if (password.isEmpty()) throw new CloudServer.ApiException(Errors.PARAMETER);
            captchas.remove(account.user);
            account.password = password;
            return null;
        });

        // names in English with their ISO codes, by name
        server.route("GET", "c/v1/map/countries", false, request -> {
            List<Map<String, String>> countries = new ArrayList<>();
            for (String iso : Locale.getISOCountries()) {
                Map<String, String> country = new LinkedHashMap<>();
                country.put("name", new Locale("", iso).getDisplayCountry(Locale.ENGLISH));
                country.put("code", iso);
                countries.add(country);
            }
            countries.sort((a, b) -> a.get("name").compareTo(b.get("name")));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("countries", countries);
            return result;
        });

        server.route("GET", "c/v0/user/info", true, request -> request.account);

        server.route("POST", "c/v0/user/mail/edit", true, request -> {
            String email = request.param("email").trim();
            if (!email.contains("@")) throw new CloudServer.ApiException(Errors.PARAMETER);
            request.account.email = email;
            return null;
        });

        server.route("POST", "c/v0/user/logout", true, request -> {
            state.tokens.remove(request.token);
            return null;
        });

        // deleting needs the account's password (md5); its tokens die with it
        server.route("POST", "c/v0/user/cancel", true, request -> {
            if (!request.account.password.equalsIgnoreCase(request.param("password"))) {
                throw new CloudServer.ApiException(Errors.PASSWORD_WRONG);
            }
            state.accounts.remove(request.account.user);
            return null;
        });

        server.route("GET", "c/v0/organs/invitation", true, request -> {
            String organType = request.param("organType");
            String code = request.account.codes.get(organType);
            while (code == null) {
                code = String.format("%06d", RANDOM.nextInt(1000000));
                for (CloudState.Account other : state.accounts.values()) {
                    if (other.codes.containsValue(code)) code = null;
                }
            }
            request.account.codes.put(organType, code);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", code);
            return result;
        });

        // the agent organisations an installer's organisation can be placed under
        server.route("GET", "c/v0/organs/list", true, request -> state.agents());

        // end users join as "user", installers as "installer"
        server.route("POST", "c/v0/organs/join", true, request -> {
            String organType = request.param("organType");
            int access = request.account.access;
            if (!(access == 1 && organType.equals("user")) && !(access == 2 && organType.equals("installer"))) {
                throw new CloudServer.ApiException(Errors.PARAMETER);
            }
            request.account.organ = organOf(state, request.param("code"), access).user;
            return null;
        });
    }

    private static String text(JsonObject object, String name) {
        return object != null && object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString().trim() : "";
    }

    private static CloudState.Account find(CloudState state, String user) throws CloudServer.ApiException {
        if (user.trim().isEmpty()) throw new CloudServer.ApiException(Errors.PARAMETER);
        for (CloudState.Account account : state.accounts.values()) {
            if (account.user.equals(user) || account.email.equalsIgnoreCase(user) || account.phone.equals(user)) {
                return account;
            }
        }
        throw new CloudServer.ApiException(Errors.ACCOUNT_UNKNOWN);
    }

    /** The organisation a code invites to: end users join installers and agents, the others agents. */
    private static CloudState.Account organOf(CloudState state, String code, int access) throws CloudServer.ApiException {
        for (CloudState.Account owner : state.accounts.values()) {
            if (owner.codes.containsValue(code) && (owner.access == 3 || (owner.access == 2 && access == 1))) {
                return owner;
            }
        }
        throw new CloudServer.ApiException(Errors.CODE_UNKNOWN);
    }
}
