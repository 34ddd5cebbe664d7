package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.MOBILE;
import static stubserver.StubServer.Response;

/** The mobile service's flight calls: the airports, a route's tip, the booking and the timetable parameters. */
public final class FlightsService {

    static final JsonArray AIRPORTS = StubServer.data("airports.json").getAsJsonArray();

    /** Each booking or timetable query the server was sent, by the opaque token (ENC) it answered for it. */
    private static final Map<String, Map<String, String>> QUERIES = new ConcurrentHashMap<>();

    private FlightsService() {
    }

    /** The query the server keeps for an ENC token it gave, or null. */
    public static Map<String, String> query(String enc) {
        return QUERIES.get(enc);
    }

    static void register() {
        // every airport, named in the language asked (English where the data has no names in it)
        StubServer.on(MOBILE + "GetAllAirpots", request -> {
            JsonArray airports = new JsonArray();
            for (JsonElement element : AIRPORTS) {
                JsonObject data = element.getAsJsonObject();
                JsonObject names = names(data, request.param("LanguageName"));
                JsonObject airport = new JsonObject();
                airport.add("Code", data.get("Code"));
                airport.add("Latitude", data.get("Latitude"));
                airport.add("Longitude", data.get("Longitude"));
                for (String name : new String[]{"AirportName", "CityName", "CountryName"}) {
                    airport.add(name, names.get(name));
                }
                airports.add(airport);
            }
            return Response.json(airports);
        });
        // the route's tip: the origin's departure tip, the destination's arrival tip and its entry terms to accept;
        // null when the route has none of them
        StubServer.on(MOBILE + "GetTermsOfUse", request -> {
            JsonObject from = airport(request.param("FromAirportAbbrv"));
            JsonObject to = airport(request.param("ToAirportAbbrv"));
            if (from == null || to == null) {
                return Response.error(400, "unknown airport");
            }
            JsonObject fromNames = names(from, request.param("languageName"));
            JsonObject toNames = names(to, request.param("languageName"));
            List<String> tips = new ArrayList<>();
            if (fromNames.has("Departure")) {
                tips.add(fromNames.get("Departure").getAsString());
            }
            if (toNames.has("Arrival")) {
                tips.add(toNames.get("Arrival").getAsString());
            }
            if (tips.isEmpty() && !toNames.has("Terms")) {
                return Response.json(null);
            }
            JsonObject tip = new JsonObject();
            tip.addProperty("Description", String.join("<br/>", tips));
            tip.addProperty("IsDisplayed_From", fromNames.has("Departure"));
            tip.addProperty("IsDisplayed_To", toNames.has("Arrival"));
            tip.addProperty("ShowCheckBox", toNames.has("Terms"));
            tip.add("TermsOfUseText", toNames.get("Terms"));
            return Response.json(tip);
        });
        // a token for the booking query; a query with youth passengers gets the youth fares' booking page as a URL,
        // its slashes escaped as the service writes JSON strings
        StubServer.on(MOBILE + "GetBookingParameters_Refx", request -> {
            String error = checkTrip(request.param("AirportAbbrv_From"), request.param("AirportAbbrv_To"),
                    request.param("TripType"), request.param("strDepartureDate"), request.param("strArrivalDate"));
            int adults = count(request.param("AdultNum"));
            int children = count(request.param("ChildNum"));
            int infants = count(request.param("InfantNum"));
            int youth = request.param("YouthNum").isEmpty() ? 0 : count(request.param("YouthNum"));
            if (error == null && (adults < 0 || children < 0 || infants < 0 || youth < 0
                    || adults + children + youth == 0 || infants > adults)) {
                error = "bad passengers";
            }
            if (error != null) {
                return Response.error(400, error);
            }
            String enc = keep(request.query);
            if (youth > 0) {
                String url = "https://booking.airline.example/plnext/airlineDX/Override.action?ENC=" + enc
                        + "&ENCT=1&SITE=YOUTHFARES&EMBEDDED_TRANSACTION=FlexPricerAvailability";
                return new Response(200, "application/json; charset=utf-8", ("\"" + url.replace("/", "\\/") + "\"").getBytes(StandardCharsets.UTF_8));
            }
            return Response.json(enc);
        });
        // a token for the timetable query
        StubServer.on(MOBILE + "GetTimeTableParameters_Responsive", request -> {
            String error = checkTrip(request.param("From"), request.param("To"), request.param("FlightType"),
                    request.param("DepartureDate"), request.param("ReturnDate"));
            return error != null ? Response.error(400, error) : Response.json(keep(request.query));
        });
    }

    static JsonObject airport(String code) {
        for (JsonElement element : AIRPORTS) {
            if (element.getAsJsonObject().get("Code").getAsString().equalsIgnoreCase(code)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject names(JsonObject airport, String language) {
        return airport.has(language) ? airport.getAsJsonObject(language) : airport.getAsJsonObject("English");
    }

    /** Why the trip cannot be looked up, or null: known and different airports, "O" or "R", dates as MM/dd/yyyy, no return before departure. */
    private static String checkTrip(String from, String to, String type, String departure, String ret) {
        if (airport(from) == null || airport(to) == null || from.equalsIgnoreCase(to)) {
            return "unknown airport";
        }
        if (!type.equals("O") && !type.equals("R")) {
            return "unknown trip type";
        }
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        format.setLenient(false);
        try {
            Date departureDate = format.parse(departure);
            if (type.equals("R") && format.parse(ret).before(departureDate)) {
                return "return before departure";
            }
        } catch (ParseException e) {
            return "bad date";
        }
        return null;
    }

    /** A passenger count, or -1 when it is not one. */
    private static int count(String number) {
        return number.matches("\\d") ? Integer.parseInt(number) : -1;
    }

    private static String keep(Map<String, String> query) {
        String enc = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ENGLISH);
        QUERIES.put(enc, query);
        return enc;
    }
}
