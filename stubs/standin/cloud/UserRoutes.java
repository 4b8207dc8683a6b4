// Stand-in for the maker's cloud: account calls (login, user info, logout, invitation code).
package standin.cloud;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

class UserRoutes {

    private static final Random RANDOM = new Random();

    static void register(CloudServer server) {
        CloudState state = server.state;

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

        server.route("GET", "c/v0/user/info", true, request -> request.account);

        server.route("POST", "c/v0/user/logout", true, request -> {
            state.tokens.remove(request.token);
            return null;
        });

        server.route("GET", "c/v0/organs/invitation", true, request -> {
            String organType = request.param("organType");
            String code = request.account.codes.get(organType);
            if (code == null) {
                code = String.format("%06d", RANDOM.nextInt(1000000));
                request.account.codes.put(organType, code);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", code);
            return result;
        });
    }
}
