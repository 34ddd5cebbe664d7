package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.MOBILE;
import static stubserver.StubServer.Response;

/** The mobile service's news calls: the news pages with their images, and the newsletter subscriptions. */
public final class NewsService {

    static final JsonArray NEWS = StubServer.data("news.json").getAsJsonArray();
    static final JsonObject LANGUAGES = InfoService.PAGES.getAsJsonObject("languages");
    static final String IMAGES = "/NewsImages/";

    /** The newsletter's subscribers: address (lower case) to first name, last name, country and language. */
    private static final Map<String, Map<String, String>> SUBSCRIBERS = new ConcurrentHashMap<>();

    private NewsService() {
    }

    /** What the server holds for a subscribed address, or null. */
    public static Map<String, String> subscriber(String email) {
        return SUBSCRIBERS.get(email.toLowerCase(Locale.ROOT));
    }

    static void register() {
        // the news published in the language sent, newest first, page PageIndex (from 1) of ItemsCount items;
        // each with its image at an address on this server
        StubServer.on(MOBILE + "GetNews", request -> {
            if (!request.param("PageIndex").matches("[1-9]\\d*") || !request.param("ItemsCount").matches("[1-9]\\d*")) {
                return Response.error(400, "bad page");
            }
            String abb = InfoService.abb(LANGUAGES, request.param("LanguageName"));
            List<JsonObject> published = new ArrayList<>();
            for (JsonElement element : NEWS) {
                if (element.getAsJsonObject().getAsJsonObject("title").has(abb)) {
                    published.add(element.getAsJsonObject());
                }
            }
            published.sort(Comparator.comparing(NewsService::date).reversed());
            int size = Integer.parseInt(request.param("ItemsCount"));
            long from = (Long.parseLong(request.param("PageIndex")) - 1) * size;
            JsonArray page = new JsonArray();
            for (long i = from; i < Math.min(from + size, published.size()); i++) {
                JsonObject data = published.get((int) i);
                JsonObject news = new JsonObject();
                news.addProperty("Title", InfoService.text(data, "title", abb));
                news.addProperty("Body", InfoService.text(data, "body", abb));
                news.addProperty("Date", data.get("date").getAsString());
                news.addProperty("Image", "http://" + request.headers.get("host") + IMAGES + data.get("id").getAsString() + ".png");
                page.add(news);
            }
            return Response.json(page);
        });

        // a news item's image (one placeholder picture), for the items there are
        StubServer.on(IMAGES + "*", request -> {
            String id = request.path.substring(IMAGES.length()).replace(".png", "");
            for (JsonElement element : NEWS) {
                if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return new Response(200, "image/png", StubServer.bytes("news.png"));
                }
            }
            return Response.error(404, "no such image");
        });

        // "0" subscribed, "1" the address was already, "2" not an address
        StubServer.on(MOBILE + "SubscribeNewsletter", request -> {
            String email = request.param("Email").trim().toLowerCase(Locale.ROOT);
            if (!email.matches(InfoService.EMAIL)) {
                return Response.text("2");
            }
            Map<String, String> subscriber = Map.of(
                    "firstName", request.param("FirstName"),
                    "lastName", request.param("LastName"),
                    "country", request.param("CountryName"), "language", request.param("LanguageName"));
            return Response.text(SUBSCRIBERS.putIfAbsent(email, subscriber) == null ? "0" : "1");
        });

        // "0" unsubscribed, "3" the address was not subscribed, "2" not an address
        StubServer.on(MOBILE + "UnSubscribeFromNewLetters", request -> {
            String email = request.param("emailAddress").trim().toLowerCase(Locale.ROOT);
            if (!email.matches(InfoService.EMAIL)) {
                return Response.text("2");
            }
            return Response.text(SUBSCRIBERS.remove(email) == null ? "3" : "0");
        });
    }

    private static Date date(JsonObject news) {
        try {
            return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH).parse(news.get("date").getAsString());
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
