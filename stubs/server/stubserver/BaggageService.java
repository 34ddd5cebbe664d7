package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.MOBILE;
import static stubserver.StubServer.Response;

/** The mobile service's baggage tracking: TrackBaggage, from the bookings of stubs/data/bookings.json. */
public final class BaggageService {

    static final JsonArray BOOKINGS = StubServer.data("bookings.json").getAsJsonObject().getAsJsonArray("bookings");

    /** The bookings or tickets each push token follows ("platform:token" to references), as asked with notify. */
    private static final Map<String, Set<String>> follows = new LinkedHashMap<>();

    private BaggageService() {
    }

    /** What a token follows, for whoever checks the notify request. */
    public static synchronized Set<String> follows(String platform, String token) {
        return new LinkedHashSet<>(follows.getOrDefault(platform + ":" + token, new LinkedHashSet<>()));
    }

    static void register() {
        // The bags of the booking (its passengers with that last name) or of the ticket, when the last name matches;
        // bags that have no status yet are not received: they are left out and counted in the message
        StubServer.on(MOBILE + "TrackBaggage", request -> {
            String ticket = request.param("ticketNumber").trim();
            String reference = request.param("bookingRef").trim().toUpperCase();
            String lastName = request.param("lastName").trim();
            JsonObject answer = new JsonObject();
            if ((ticket.isEmpty() && reference.isEmpty()) || lastName.isEmpty()) {
                answer.addProperty("Success", false);
                answer.addProperty("ErrorMessage", "A booking reference or an e-ticket number and a last name are needed.");
                return Response.json(answer);
            }
            List<JsonObject> passengers = new ArrayList<>();
            for (JsonElement booking : BOOKINGS) {
                for (JsonElement passenger : booking.getAsJsonObject().getAsJsonArray("passengers")) {
                    JsonObject p = passenger.getAsJsonObject();
                    boolean found = ticket.isEmpty() ? booking.getAsJsonObject().get("reference").getAsString().equals(reference)
                            : p.get("ticket").getAsString().equals(ticket);
                    if (found && p.get("lastName").getAsString().equalsIgnoreCase(lastName)) {
                        passengers.add(p);
                    }
                }
            }
            JsonArray statuses = new JsonArray();
            int notReceived = 0;
            for (JsonObject passenger : passengers) {
                for (JsonElement element : passenger.getAsJsonArray("bags")) {
                    JsonObject bag = element.getAsJsonObject();
                    JsonArray history = bag.getAsJsonArray("history");
                    if (history.size() == 0) {
                        notReceived++;
                        continue;
                    }
                    JsonArray routes = new JsonArray();
                    for (JsonElement leg : bag.getAsJsonArray("legs")) {
                        JsonObject route = new JsonObject();
                        route.add("source", leg.getAsJsonObject().get("source"));
                        route.add("destination", leg.getAsJsonObject().get("destination"));
                        route.add("flightNumber", leg.getAsJsonObject().get("flightNumber"));
                        routes.add(route);
                    }
                    JsonObject status = new JsonObject();
                    status.add("BagTagNumber", bag.get("tag"));
                    status.add("Status", history.get(history.size() - 1));
                    status.add("ScheduledDepartureDate", bag.getAsJsonArray("legs").get(0).getAsJsonObject().get("date"));
                    status.add("Routes", routes);
                    statuses.add(status);
                }
            }
            String token = request.param("Token");
            if (!passengers.isEmpty() && Boolean.parseBoolean(request.param("notify")) && !token.isEmpty()) {
                synchronized (BaggageService.class) {
                    follows.computeIfAbsent(request.param("Platform") + ":" + token, key -> new LinkedHashSet<>())
                            .add(ticket.isEmpty() ? reference : ticket);
                }
            }
            answer.addProperty("Success", true);
            answer.add("BagStatuses", statuses);
            if (passengers.isEmpty()) {
                answer.addProperty("Message", "No booking matches this " + (ticket.isEmpty() ? "booking reference" : "e-ticket number") + " and last name.");
            } else if (notReceived > 0) {
                answer.addProperty("Message", notReceived + " of " + (statuses.size() + notReceived) + " bags have not been received yet.");
            }
            return Response.json(answer);
        });
    }
}
