package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static stubserver.StubServer.MOBILE;
import static stubserver.StubServer.Response;

/** The mobile service's booking look-up: a booking by last name and reservation number to the booking site's parameters. */
final class MyBookingsService {

    static final JsonArray DATA = StubServer.data("my_bookings.json").getAsJsonArray();

    private MyBookingsService() {
    }

    static void register() {
        // A JSON string: the booking site's ENC value for this booking, country and language (the app opens the site with it)
        StubServer.on(MOBILE + "GetMyBookingParametersByCountryName", request -> {
            for (JsonElement each : DATA) {
                JsonObject booking = each.getAsJsonObject();
                if (booking.get("reservationNumber").getAsString().equalsIgnoreCase(request.param("ReservationNumber"))
                        && booking.get("lastName").getAsString().equalsIgnoreCase(request.param("LastName"))) {
                    String parameters = "REC_LOC=" + booking.get("reservationNumber").getAsString()
                            + "&DIRECT_RETRIEVE_LASTNAME=" + booking.get("lastName").getAsString().toUpperCase()
                            + "&COUNTRY=" + request.param("CountryName") + "&LANG=" + request.param("Lang");
                    return Response.json(Base64.getUrlEncoder().withoutPadding().encodeToString(parameters.getBytes(StandardCharsets.UTF_8)));
                }
            }
            return Response.error(404, "no such booking");
        });
    }
}
