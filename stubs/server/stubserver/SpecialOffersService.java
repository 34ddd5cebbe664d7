package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import static stubserver.StubServer.MOBILE;
import static stubserver.StubServer.Response;

/**
 * The mobile service's special offers, from stubs/data/special_offers.json: each offer is sold in one country, between
 * two airports of airports.json (cities named as GetAllAirpots names them), for a fare, between two dates; only the
 * offers on sale today count. Their pictures are plain placeholders on this server.
 */
public final class SpecialOffersService {

    static final JsonArray OFFERS = StubServer.data("special_offers.json").getAsJsonArray();
    static final String IMAGES = "/SpecialOffersImages/";

    private SpecialOffersService() {
    }

    static void register() {
        // the departure cities of the offers sold in the country (named in English), in the language asked, by name
        StubServer.on(MOBILE + "GetFromCitiesSpecialOffers", request -> {
            TreeMap<String, String> cities = new TreeMap<>();
            for (JsonObject offer : onSale()) {
                if (offer.get("country").getAsString().equalsIgnoreCase(request.param("countryName"))) {
                    cities.put(city(offer, "from", request.param("languageName")), offer.get("from").getAsString());
                }
            }
            return Response.json(cities(cities));
        });
        // the destinations of the offers from the city (named in the language asked), by name
        StubServer.on(MOBILE + "GetToCitiesSpecialOffers", request -> {
            TreeMap<String, String> cities = new TreeMap<>();
            for (JsonObject offer : onSale()) {
                if (city(offer, "from", request.param("languageName")).equalsIgnoreCase(request.param("CityFrom"))) {
                    cities.put(city(offer, "to", request.param("languageName")), offer.get("to").getAsString());
                }
            }
            return Response.json(cities(cities));
        });
        // the offers sold in the country from the city to the city (any for no city), cheapest first,
        // page PageIndex (from 1) of ItemsCount offers; their pictures at addresses on this server
        StubServer.on(MOBILE + "GetSpecialOffers", request -> {
            if (!request.param("PageIndex").matches("[1-9]\\d*") || !request.param("ItemsCount").matches("[1-9]\\d*")) {
                return Response.error(400, "bad page");
            }
            String language = request.param("LanguageName");
            List<JsonObject> offers = new ArrayList<>();
            for (JsonObject offer : onSale()) {
                if (offer.get("country").getAsString().equalsIgnoreCase(request.param("CountryName"))
                        && city(offer, "from", language).equalsIgnoreCase(request.param("CityFrom"))
                        && (request.param("CityTo").isEmpty() || city(offer, "to", language).equalsIgnoreCase(request.param("CityTo")))) {
                    offers.add(offer);
                }
            }
            offers.sort(Comparator.comparingInt(offer -> offer.get("fare").getAsInt()));
            int size = Integer.parseInt(request.param("ItemsCount"));
            long first = (Long.parseLong(request.param("PageIndex")) - 1) * size;
            String images = "http://" + request.headers.get("host") + IMAGES;
            JsonArray page = new JsonArray();
            for (long i = first; i < Math.min(first + size, offers.size()); i++) {
                page.add(answer(offers.get((int) i), language, images));
            }
            return Response.json(page);
        });
        // an offer's picture (a plain colour of its own), its thumbnail smaller
        StubServer.on(IMAGES + "*", request -> {
            String name = request.path.substring(IMAGES.length());
            for (JsonElement offer : OFFERS) {
                String id = offer.getAsJsonObject().get("id").getAsString();
                if (name.equals(id + ".png") || name.equals(id + "_thumb.png")) {
                    return new Response(200, "image/png", picture(Integer.parseInt(id), name.endsWith("_thumb.png") ? 40 : 160));
                }
            }
            return Response.error(404, "no such image");
        });
    }

    /** The offers on sale today. */
    private static List<JsonObject> onSale() {
        String today = LocalDate.now().toString();
        List<JsonObject> offers = new ArrayList<>();
        for (JsonElement element : OFFERS) {
            JsonObject offer = element.getAsJsonObject();
            if (offer.get("validFrom").getAsString().compareTo(today) <= 0 && offer.get("validTo").getAsString().compareTo(today) >= 0) {
                offers.add(offer);
            }
        }
        return offers;
    }

    /** The name of the offer's "from" or "to" city in the language. */
    private static String city(JsonObject offer, String end, String language) {
        return FlightsService.names(FlightsService.airport(offer.get(end).getAsString()), language).get("CityName").getAsString();
    }

    private static JsonArray cities(TreeMap<String, String> codesByName) {
        JsonArray cities = new JsonArray();
        codesByName.forEach((name, code) -> {
            JsonObject city = new JsonObject();
            city.addProperty("ID", code);
            city.addProperty("Title", name);
            cities.add(city);
        });
        return cities;
    }

    private static JsonObject answer(JsonObject data, String language, String images) {
        String id = data.get("id").getAsString();
        JsonObject offer = new JsonObject();
        offer.addProperty("ID", id);
        offer.addProperty("Title", city(data, "from", language) + " - " + city(data, "to", language));
        offer.addProperty("FromCity", city(data, "from", language));
        offer.addProperty("ToCity", city(data, "to", language));
        offer.add("DepartureAirport", data.get("from"));
        offer.add("ArrivalAirport", data.get("to"));
        offer.addProperty("Price", String.format(Locale.ENGLISH, "%s %,d", data.get("currency").getAsString(), data.get("fare").getAsInt()));
        offer.add("Fare_Basis", data.get("fareBasis"));
        offer.add("Min_Stay", data.get("minStay"));
        offer.add("Max_Stay", data.get("maxStay"));
        offer.add("Change_Reservation_Before", data.get("changeBefore"));
        offer.add("Change_Reservation_After", data.get("changeAfter"));
        offer.add("No_Show", data.get("noShow"));
        offer.add("Refund_Before", data.get("refundBefore"));
        offer.add("Refund_After", data.get("refundAfter"));
        offer.add("Conditions", data.get("conditions"));
        offer.addProperty("Picture", images + id + ".png");
        offer.addProperty("Thumbinal", images + id + "_thumb.png");
        return offer;
    }

    private static byte[] picture(int id, int width) throws Exception {
        BufferedImage image = new BufferedImage(width, width / 2, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor(id * 0.13f, 0.5f, 0.8f));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
