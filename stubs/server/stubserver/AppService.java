package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.MOBILE;
import static stubserver.StubServer.Response;

/**
 * The mobile service's app calls: the upgrade check, countries and languages, the static pages, the system
 * configuration and the push-token registrations.
 */
public final class AppService {

    static final JsonObject DATA = StubServer.data("app.json").getAsJsonObject();

    /** The push tokens registered so far: token to its platform, language name and country code. */
    private static final Map<String, Map<String, String>> TOKENS = new ConcurrentHashMap<>();

    private AppService() {
    }

    /** What the server holds for a push token (platform, languagename, countrycode), or null. */
    public static Map<String, String> registration(String token) {
        return TOKENS.get(token);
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

        // every country with its languages, named in the language asked for; none for a language not served
        StubServer.on(MOBILE + "GetCountriesLanguages", request -> {
            String abb = abb(request.param("language"));
            JsonArray countries = new JsonArray();
            for (JsonElement element : abb == null ? new JsonArray() : DATA.getAsJsonArray("countries")) {
                JsonObject data = element.getAsJsonObject();
                JsonObject country = new JsonObject();
                country.addProperty("Country", data.getAsJsonObject("names").get(abb).getAsString());
                country.addProperty("Country_En", data.getAsJsonObject("names").get("en").getAsString());
                country.addProperty("ISO", data.get("ISO").getAsString());
                JsonArray languages = new JsonArray();
                for (JsonElement code : data.getAsJsonArray("languages")) {
                    JsonObject language = DATA.getAsJsonObject("languages").getAsJsonObject(code.getAsString()).deepCopy();
                    language.addProperty("LanguageCode", code.getAsString());
                    languages.add(language);
                }
                country.add("LanguageList", languages);
                countries.add(country);
            }
            return Response.json(countries);
        });

        StubServer.on(MOBILE + "GetSystemConfiguration", request -> {
            JsonArray configuration = new JsonArray();
            for (Map.Entry<String, JsonElement> key : DATA.getAsJsonObject("systemConfiguration").entrySet()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("Key", key.getKey());
                entry.add("Value", key.getValue());
                configuration.add(entry);
            }
            return Response.json(configuration);
        });

        // a new registration, or a new language and country for a known token
        StubServer.on(MOBILE + "InsertToken", request -> {
            if (request.param("Token").isEmpty()) {
                return Response.error(400, "no token");
            }
            TOKENS.put(request.param("Token"), Map.of("platform", request.param("platform"),
                    "languagename", request.param("languagename"), "countrycode", request.param("countrycode")));
            return Response.text("true");
        });

        // "false" for a token never inserted
        StubServer.on(MOBILE + "UpdateToken", request -> {
            if (TOKENS.computeIfPresent(request.param("Token"), (token, old) -> Map.of("platform", request.param("platform"),
                    "languagename", request.param("languagename"), "countrycode", request.param("countrycode"))) == null) {
                return Response.text("false");
            }
            return Response.text("true");
        });
    }

    /** The code of a language the server serves, by its name ("English"), or null. */
    private static String abb(String languageName) {
        for (Map.Entry<String, JsonElement> language : DATA.getAsJsonObject("languages").entrySet()) {
            if (language.getValue().getAsJsonObject().get("LangName").getAsString().equalsIgnoreCase(languageName)) {
                return language.getKey();
            }
        }
        return null;
    }
}
