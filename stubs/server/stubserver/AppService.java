package stubserver;

import com.google.gson.JsonObject;

import static stubserver.StubServer.MOBILE;
import static stubserver.StubServer.Response;

/** The mobile service's app calls: the upgrade check. */
final class AppService {

    static final JsonObject DATA = StubServer.data("app.json").getAsJsonObject();

    private AppService() {
    }

    static void register() {
        // "true" when the version sent is below the lowest one the server supports for that platform
        StubServer.on(MOBILE + "UpgradeRequired", request -> {
            JsonObject lowest = DATA.getAsJsonObject("lowestSupportedVersion");
            String platform = request.param("platform");
            if (!lowest.has(platform) || !request.param("currentVersion").matches("\\d+")) {
                return Response.error(400, "unknown platform or version");
            }
            return Response.text(String.valueOf(Integer.parseInt(request.param("currentVersion")) < lowest.get(platform).getAsInt()));
        });
    }
}
