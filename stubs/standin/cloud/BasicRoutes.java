// Stand-in for the maker's cloud: the calls the app makes before anyone signs in (error texts,
// notices, app version check).
package standin.cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BasicRoutes {

    static void register(CloudServer server) {
        CloudState state = server.state;

        server.route("GET", "c/v0/errors/message", false, request -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("langs", new ArrayList<>(Errors.MESSAGES.keySet()));
            result.put("messages", Errors.MESSAGES);
            result.put("def", "en");
            return result;
        });

        // range "all": every notice; any other range: those that pop up on opening the app
        server.route("GET", "basic/v0/notice/all", false, request -> {
            boolean all = "all".equals(request.optParam("range"));
            List<CloudState.Notice> list = new ArrayList<>();
            for (CloudState.Notice notice : state.notices) {
                if (all || notice.display) list.add(notice);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("display", !list.isEmpty());
            result.put("notices", list);
            return result;
        });

        // the app sends its own version in the "version" header of every call
        server.route("GET", "a/v0/version/check", false, request -> {
            String current = request.header("version");
            boolean update = state.latestVersion != null && !state.latestVersion.equals(current);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("latest", state.latestVersion != null ? state.latestVersion : current);
            result.put("update", update);
            result.put("mandatory", update && state.mandatory);
            result.put("uri", update ? state.updateUri : "");
            return result;
        });
    }
}
