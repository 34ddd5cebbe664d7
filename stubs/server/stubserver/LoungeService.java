package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import static stubserver.StubServer.MOBILE;
import static stubserver.StubServer.Response;

/**
 * The lounge service (a token for the client credentials, then an airport's lounge details with that token) and
 * the mobile service's airlines with their logos, placeholders in each airline's colour; from stubs/data/lounges.json.
 */
public final class LoungeService {

    static final JsonObject DATA = StubServer.data("lounges.json").getAsJsonObject();
    static final String LOGOS = "/AirlineLogos/";

    /** The client credentials the server accepts: client id to secret (lounges.json's pair at the start). */
    public static final Map<String, String> CLIENTS = new ConcurrentHashMap<>();

    /** The tokens the server issued, with the time each expires (ms). */
    private static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();

    private LoungeService() {
    }

    static void register() {
        DATA.getAsJsonObject("clients").entrySet().forEach(client -> CLIENTS.put(client.getKey(), client.getValue().getAsString()));

        // every airline, its logo at an address on this server
        StubServer.on(MOBILE + "GetAirlines", request -> {
            JsonArray airlines = new JsonArray();
            for (JsonElement element : DATA.getAsJsonArray("airlines")) {
                JsonObject airline = element.getAsJsonObject().deepCopy();
                airline.remove("color");
                airline.addProperty("AirlineLogo", "http://" + request.headers.get("host") + LOGOS + airline.get("AirlineCode").getAsString() + ".png");
                airlines.add(airline);
            }
            return Response.json(airlines);
        });
        // an airline's logo: a placeholder in its colour
        StubServer.on(LOGOS + "*", request -> {
            JsonObject airline = airline(request.path.substring(LOGOS.length()).replace(".png", ""));
            if (airline == null) {
                return Response.error(404, "no such logo: " + request.path);
            }
            BufferedImage image = new BufferedImage(48, 24, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(Color.decode(airline.get("color").getAsString()));
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new Response(200, "image/png", png.toByteArray());
        });

        // a bearer token for client credentials sent as a form (grant_type in the query); 401 for a wrong pair
        StubServer.on("/api/authorization/v1/clientcredentials", request -> {
            Map<String, String> form = request.form();
            String clientId = form.getOrDefault("client_id", "");
            if (!request.method.equals("POST") || !request.param("grant_type").equals("client_credentials")) {
                return Response.error(400, "unsupported grant type");
            }
            if (!form.getOrDefault("client_secret", "").equals(CLIENTS.get(clientId))) {
                return Response.error(401, "invalid client");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            long seconds = DATA.get("tokenSeconds").getAsLong();
            long now = System.currentTimeMillis();
            TOKENS.put(token, now + seconds * 1000);
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            answer.addProperty("access_token", token);
            answer.addProperty("issued_at", String.valueOf(now));
            answer.addProperty("expires_in", String.valueOf(seconds));
            answer.addProperty("client_id", clientId);
            answer.addProperty("token_type", "BearerToken");
            return Response.json(answer);
        });
        // the lounges at the departure airport, the calling airline's own first; only with a live token this server issued
        StubServer.on("/api/loungeInformation/v2/loungeDetails", request -> {
            Long expires = TOKENS.get(request.headers.getOrDefault("authorization", "").replaceFirst("^Bearer ", ""));
            if (expires == null || expires < System.currentTimeMillis()) {
                return Response.error(401, "invalid access token");
            }
            String airport = request.param("departureAirportCode").toUpperCase();
            String calling = request.param("callingAirline");
            if (FlightsService.airport(airport) == null || airline(calling) == null) {
                return Response.error(400, "unknown airport or airline");
            }
            List<JsonObject> lounges = new ArrayList<>();
            JsonArray data = DATA.getAsJsonObject("lounges").getAsJsonArray(airport);
            for (JsonElement lounge : data == null ? new JsonArray() : data) {
                lounges.add(lounge.getAsJsonObject());
            }
            lounges.sort(Comparator.comparing(lounge -> !lounge.get("MemberAirlineCode").getAsString().equalsIgnoreCase(calling)));
            JsonObject answer = new JsonObject();
            answer.addProperty("AirportCode", airport);
            answer.add("LoungeDetails", StubServer.GSON.toJsonTree(lounges));
            return Response.json(answer);
        });
    }

    private static JsonObject airline(String code) {
        for (JsonElement element : DATA.getAsJsonArray("airlines")) {
            if (element.getAsJsonObject().get("AirlineCode").getAsString().equalsIgnoreCase(code)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
