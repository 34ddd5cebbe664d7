package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.StubServer.MOBILE;
import static stubserver.StubServer.Response;

/** The mobile service's info calls: the static pages, the worldwide offices and the feedback. */
public final class InfoService {

    static final JsonObject PAGES = StubServer.data("static_info.json").getAsJsonObject();
    static final JsonArray OFFICES = StubServer.data("offices.json").getAsJsonArray();
    static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}";

    /** The feedback sent so far: email, body, rating, platform and language of each. */
    private static final List<Map<String, String>> FEEDBACK = new CopyOnWriteArrayList<>();

    private InfoService() {
    }

    /** The feedback the server was sent, oldest first. */
    public static List<Map<String, String>> feedback() {
        return FEEDBACK;
    }

    static void register() {
        // the app's page sections titled and linked in the language sent (English for one not served), with
        // the pages kept for the country sent; a platform or version the server does not know is refused
        StubServer.on(MOBILE + "GetStaticInfo", request -> {
            if (!PAGES.getAsJsonArray("platforms").toString().contains("\"" + request.param("platform") + "\"")
                    || !request.param("versionNumber").matches("\\d+")) {
                return Response.error(400, "unknown platform or version");
            }
            String abb = abb(PAGES.getAsJsonObject("languages"), request.param("languageName"));
            JsonObject urls = new JsonObject();
            for (Map.Entry<String, JsonElement> section : PAGES.getAsJsonObject("sections").entrySet()) {
                urls.add(section.getKey(), page(section.getValue().getAsJsonObject(), abb, request.param("CountryName")));
            }
            return Response.json(urls);
        });

        // the offices of the country named in English, all of them for no country, in the language sent
        StubServer.on(MOBILE + "GetWorldWideOffices", request -> {
            String abb = abb(PAGES.getAsJsonObject("languages"), request.param("LanguageName"));
            String country = request.param("CountryName");
            JsonArray offices = new JsonArray();
            for (JsonElement element : OFFICES) {
                JsonObject data = element.getAsJsonObject();
                if (!country.isEmpty() && !country.equalsIgnoreCase(text(data, "country", "en"))) {
                    continue;
                }
                JsonObject office = new JsonObject();
                office.addProperty("DomesticOffice", text(data, "office", abb));
                office.addProperty("City", text(data, "city", abb));
                office.addProperty("Country", text(data, "country", abb));
                office.addProperty("Address", data.get("address").getAsString());
                office.addProperty("Tel", data.get("tel").getAsString());
                office.addProperty("OpeningHours", data.get("hours").getAsString());
                office.addProperty("GeoLocation", data.get("lat").getAsString() + ";" + data.get("lng").getAsString());
                offices.add(office);
            }
            return Response.json(offices);
        });

        // "true" once kept: a valid address, some text and a rating of 1 to 3
        StubServer.on(MOBILE + "SendFeedback", request -> {
            String body = request.param("Body").trim();
            if (!request.param("Email").matches(EMAIL) || body.isEmpty() || !request.param("Rating").matches("[123]")) {
                return Response.text("false");
            }
            FEEDBACK.add(Map.of("email", request.param("Email"), "body", body, "rating", request.param("Rating"),
                    "platform", request.param("Platform"), "language", request.param("LanguageName")));
            return Response.text("true");
        });
    }

    /** The code of a language by its name ("English"), English for one not served. */
    static String abb(JsonObject languages, String languageName) {
        for (Map.Entry<String, JsonElement> language : languages.entrySet()) {
            if (language.getKey().equalsIgnoreCase(languageName)) {
                return language.getValue().getAsString();
            }
        }
        return "en";
    }

    /** A text of the data in the language, in English where it has none in that language. */
    static String text(JsonObject data, String name, String abb) {
        JsonObject texts = data.getAsJsonObject(name);
        return (texts.has(abb) ? texts.get(abb) : texts.get("en")).getAsString();
    }

    /** A WebPage: its title, its address on the site in the language, and the sub-pages kept for the country. */
    private static JsonObject page(JsonObject data, String abb, String country) {
        JsonObject page = new JsonObject();
        page.addProperty("LocalizedText", text(data, "title", abb));
        page.addProperty("URL", PAGES.get("site").getAsString() + abb + "/" + data.get("path").getAsString());
        page.addProperty("IsDocURL", data.get("path").getAsString().endsWith(".pdf"));
        if (data.has("pages")) {
            JsonArray pages = new JsonArray();
            for (JsonElement sub : data.getAsJsonArray("pages")) {
                JsonObject subData = sub.getAsJsonObject();
                if (!subData.has("countries") || subData.getAsJsonArray("countries").toString().contains("\"" + country + "\"")) {
                    pages.add(page(subData, abb, country));
                }
            }
            page.add("SubSectionsList", pages);
        }
        return page;
    }
}
