package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.MOBILE;
import static stubserver.StubServer.Response;

/**
 * The mobile service's flight status calls: the daily flights of flights.json by number or route on a date,
 * their status by the clock (a delay moves the estimated times), and the flights each push token follows.
 */
final class FlightStatusService {

    static final JsonObject DATA = StubServer.data("flights.json").getAsJsonObject();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.ENGLISH);

    /** Per token, the flights it follows as "flight id|scheduled departure" (SENT). */
    private static final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<>();

    private FlightStatusService() {
    }

    static void register() {
        // the flights of that date with the number, or from and to the airports, asked, marked followed by the token
        StubServer.on(MOBILE + "GetFlightStatusForToken", request -> {
            String number = request.param("FlightNumber"), from = request.param("FromID"), to = request.param("ToID");
            if (number.isEmpty() && (from.isEmpty() || to.isEmpty())) {
                return Response.error(400, "a flight number or a route is needed");
            }
            LocalDate day = LocalDate.parse(request.param("FlightDate"), DAY);
            JsonArray found = new JsonArray();
            for (JsonElement element : DATA.getAsJsonArray("flights")) {
                JsonObject flight = element.getAsJsonObject();
                if ((number.isEmpty() || sameNumber(number, flight))
                        && (from.isEmpty() || from.equalsIgnoreCase(flight.get("DepartureAirport").getAsString()))
                        && (to.isEmpty() || to.equalsIgnoreCase(flight.get("ArrivalAirport").getAsString()))) {
                    found.add(status(flight, day, request.param("token")));
                }
            }
            return Response.json(found);
        });
        // "succeed", "Duplicated" when the token follows it already, "failed" for a flight that does not depart then
        StubServer.on(MOBILE + "InsertFlightStatusToken", request -> {
            String key = key(request);
            if (key == null || request.param("Token").isEmpty()) {
                return Response.text("failed");
            }
            return Response.text(followed(request.param("Token")).add(key) ? "succeed" : "Duplicated");
        });
        StubServer.on(MOBILE + "UnSubscribeFromFlightStatus", request ->
                Response.text(String.valueOf(followed(request.param("Token")).remove(key(request)))));
        StubServer.on(MOBILE + "GetSubscribedFlights", request -> {
            JsonArray flights = new JsonArray();
            for (String key : followed(request.param("token"))) {
                String[] parts = key.split("\\|");
                flights.add(status(flight(parts[0]), LocalDateTime.parse(parts[1], SENT).toLocalDate(), request.param("token")));
            }
            return Response.json(flights);
        });
    }

    private static Set<String> followed(String token) {
        return subscriptions.computeIfAbsent(token, t -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /** "MS 777", "ms777" and "777" are one flight. */
    private static boolean sameNumber(String number, JsonObject flight) {
        return plain(number).equals(plain(flight.get("FLTID").getAsString()));
    }

    private static String plain(String number) {
        return number.toUpperCase(Locale.ENGLISH).replaceAll("[^A-Z0-9]", "").replaceFirst("^MS", "");
    }

    private static JsonObject flight(String id) {
        for (JsonElement element : DATA.getAsJsonArray("flights")) {
            if (element.getAsJsonObject().get("FLTID").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The subscription key of the flight numbered and departing as the request says; null when none does. */
    private static String key(StubServer.Request request) {
        try {
            LocalDateTime departure = LocalDateTime.parse(request.param("flightDate"), SENT);
            for (JsonElement element : DATA.getAsJsonArray("flights")) {
                JsonObject flight = element.getAsJsonObject();
                if (sameNumber(request.param("flightNumber"), flight)
                        && LocalTime.parse(flight.get("departure").getAsString()).equals(departure.toLocalTime())) {
                    return flight.get("FLTID").getAsString() + "|" + SENT.format(departure);
                }
            }
        } catch (DateTimeParseException e) {
            return null;
        }
        return null;
    }

    /** The flight on that day as the app's Flight reads it. */
    private static JsonObject status(JsonObject flight, LocalDate day, String token) {
        LocalDateTime departure = day.atTime(LocalTime.parse(flight.get("departure").getAsString()));
        LocalDateTime arrival = day.atTime(LocalTime.parse(flight.get("arrival").getAsString()));
        int delay = flight.has("delayMinutes") ? flight.get("delayMinutes").getAsInt() : 0;
        LocalDateTime now = LocalDateTime.now();
        JsonObject answer = new JsonObject();
        for (String name : new String[]{"FLTID", "DepartureCity", "ArrivalCity", "DepartureAirport", "ArrivalAirport"}) {
            answer.add(name, flight.get(name));
        }
        answer.addProperty("STATUS", flight.has("cancelled") ? "Canceled"
                : now.isAfter(arrival.plusMinutes(delay)) ? "Arrived"
                : now.isAfter(departure.plusMinutes(delay)) ? "Departed"
                : delay > 0 ? "Delayed" : "On Time");
        answer.addProperty("ScheduledDepartureTime", SHOWN.format(departure));
        answer.addProperty("EstimatedDepartureTime", SHOWN.format(departure.plusMinutes(delay)));
        answer.addProperty("ScheduledArrivalTime", SHOWN.format(arrival));
        answer.addProperty("EstimatedArrivalTime", SHOWN.format(arrival.plusMinutes(delay)));
        answer.addProperty("isSubscribed", followed(token).contains(flight.get("FLTID").getAsString() + "|" + SENT.format(departure)));
        return answer;
    }
}
