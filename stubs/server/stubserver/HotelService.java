package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static stubserver.StubServer.Request;
import static stubserver.StubServer.Response;

/**
 * The hotel SOAP service (one path, the operation named in the body): login, hotelAvail (locations by name, or
 * offers by location or position), hotelAvailResultPage, hotelDetailAvail and hotelReservation, in the
 * element names that the app's HotelBookingParser reads. Sessions are issued for the client key and password
 * that the login sends, and every later call must carry both with its session key. Hotel pictures are served
 * as generated placeholder PNGs at absolute URLs that the answers name.
 */
final class HotelService {

    static final String PATH = "/service/hrs/simple/015/HRSSimpleService";
    static final String MEDIA = "/hotel-media/";
    /** The host of the picture URLs in the answers; the app.server setting points it here. */
    static final String MEDIA_HOST = "https://media.hotels.invalid";

    private static final JsonObject DATA = StubServer.data("hotels.json").getAsJsonObject();
    private static final Map<String, Session> sessions = new HashMap<>();
    /** Booked rooms: {hotel key, offer index, from, to, count}. */
    private static final List<Object[]> bookings = new ArrayList<>();
    private static int sequence = 100000;

    private static final class Session {
        final String clientKey;
        final String clientPassword;
        /** The last offers search: its hotels in order, page size, rooms asked for and dates. */
        List<JsonObject> result = new ArrayList<>();
        int pageSize;
        List<String> rooms;
        LocalDate from;
        LocalDate to;
        /** Offer keys handed out in detail answers: {hotel key, offer index, room type, from, to}. */
        final Map<String, Object[]> offers = new HashMap<>();

        Session(String clientKey, String clientPassword) {
            this.clientKey = clientKey;
            this.clientPassword = clientPassword;
        }
    }

    private HotelService() {
    }

    static void register() {
        StubServer.on(PATH, HotelService::handle);
        // placeholder pictures: MEDIA + hotel key + ".png" (or "-thumb.png"), coloured by the hotel
        StubServer.on(MEDIA + "*", request -> {
            String name = request.path.substring(MEDIA.length());
            JsonObject hotel = hotel(name.replaceAll("(-thumb)?\\.png$", ""));
            if (hotel == null) {
                return Response.error(404, "no such picture");
            }
            boolean thumb = name.endsWith("-thumb.png");
            BufferedImage image = new BufferedImage(thumb ? 96 : 320, thumb ? 72 : 180, BufferedImage.TYPE_INT_RGB);
            Graphics2D canvas = image.createGraphics();
            canvas.setColor(Color.getHSBColor((hotel.get("key").getAsInt() % 17) / 17f, 0.4f, 0.8f));
            canvas.fillRect(0, 0, image.getWidth(), image.getHeight());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new Response(200, "image/png", png.toByteArray());
        });
    }

    private static synchronized Response handle(Request request) {
        String body = request.body;
        Matcher operation = Pattern.compile("<(?:\\w+:)?(login|hotelAvail|hotelAvailResultPage|hotelDetailAvail|hotelReservation)[\\s>]").matcher(body);
        if (!operation.find()) {
            return fault(500, "Unknown operation.");
        }
        String clientKey = text(body, "clientKey");
        String clientPassword = text(body, "clientPassword");
        if (operation.group(1).equals("login")) {
            if (clientKey.isEmpty() || clientPassword.isEmpty()) {
                return fault(500, "Client key and password are required.");
            }
            String key = "S" + (++sequence);
            sessions.put(key, new Session(clientKey, clientPassword));
            return answer("login", node("session", el("sessionKey", key)));
        }
        Session session = sessions.get(text(body, "sessionKey"));
        if (session == null || !session.clientKey.equals(clientKey) || !session.clientPassword.equals(clientPassword)) {
            return fault(500, "Invalid session.");
        }
        switch (operation.group(1)) {
            case "hotelAvail":
                return body.contains("<locationName>") ? locations(text(body, "locationName")) : offers(session, body);
            case "hotelAvailResultPage":
                return page(session, Integer.parseInt(text(body, "pageNumber")), "hotelAvailResultPage");
            case "hotelDetailAvail":
                return details(session, body);
            default:
                return reservation(session, body);
        }
    }

    /** Cities whose name contains the text, ignoring case. */
    private static Response locations(String name) {
        StringBuilder locations = new StringBuilder();
        for (JsonElement city : DATA.getAsJsonArray("cities")) {
            JsonObject c = city.getAsJsonObject();
            if (!name.trim().isEmpty() && c.get("name").getAsString().toLowerCase().contains(name.trim().toLowerCase())) {
                locations.append(node("location", el("locationId", c.get("id").getAsString())
                        + el("locationName", c.get("name").getAsString()) + position(c)));
            }
        }
        return answer("hotelAvail", locations.toString());
    }

    /**
     * The hotels of a location, or within the perimeter of a position, that have the rooms asked for on those
     * dates and at least the minimum stars, in the order asked for (none: as listed); the first page is answered
     * and the whole result kept for the later pages.
     */
    private static Response offers(Session session, String body) {
        LocalDate from = date(text(body, "from"));
        LocalDate to = date(text(body, "to"));
        List<String> rooms = all(body, "roomType");
        if (from == null || to == null || !from.isBefore(to) || rooms.isEmpty()) {
            return fault(500, "Invalid availability criteria.");
        }
        String locationId = text(body, "locationId");
        double[] center = null;
        for (JsonElement city : DATA.getAsJsonArray("cities")) {
            if (city.getAsJsonObject().get("id").getAsString().equals(locationId)) {
                center = new double[]{city.getAsJsonObject().get("lat").getAsDouble(), city.getAsJsonObject().get("lon").getAsDouble()};
            }
        }
        if (locationId.isEmpty()) {
            center = new double[]{Double.parseDouble(text(body, "latitude")), Double.parseDouble(text(body, "longitude"))};
        }
        if (center == null) {
            return fault(500, "Unknown location.");
        }
        double perimeter = Double.parseDouble(text(body, "perimeter"));
        int minCategory = text(body, "minCategory").matches("\\d+") ? Integer.parseInt(text(body, "minCategory")) : 0;
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : DATA.getAsJsonArray("hotels")) {
            JsonObject hotel = element.getAsJsonObject().deepCopy();
            boolean near = locationId.isEmpty() ? distance(center, hotel) <= perimeter : hotel.get("city").getAsString().equals(locationId);
            if (near && hotel.get("stars").getAsInt() >= minCategory && cheapest(hotel, rooms, from, to) != null) {
                hotel.addProperty("distance", distance(center, hotel));
                hotel.addProperty("price", rooms.stream().mapToDouble(type -> cheapest(hotel, List.of(type), from, to)[0]).sum());
                result.add(hotel);
            }
        }
        String key = text(body, "orderKey");
        if (!key.isEmpty()) {
            Comparator<JsonObject> order = key.equals("hotelName")
                    ? Comparator.comparing(hotel -> hotel.get("name").getAsString())
                    : Comparator.comparingDouble(hotel -> hotel.get(key.equals("category") ? "stars" : key).getAsDouble());
            result.sort(text(body, "orderDirection").equals("descending") ? order.reversed() : order);
        }
        session.result = result;
        session.pageSize = Integer.parseInt(text(body, "pageResults"));
        session.rooms = rooms;
        session.from = from;
        session.to = to;
        return page(session, 1, "hotelAvail");
    }

    private static Response page(Session session, int number, String operation) {
        StringBuilder offers = new StringBuilder();
        int start = (number - 1) * session.pageSize;
        for (int i = Math.max(start, 0); i < Math.min(start + session.pageSize, session.result.size()); i++) {
            JsonObject hotel = session.result.get(i);
            StringBuilder roomOffers = new StringBuilder();
            for (int id = 1; id <= session.rooms.size(); id++) {
                String type = session.rooms.get(id - 1);
                double[] cheapest = cheapest(hotel, List.of(type), session.from, session.to);
                roomOffers.append(node("roomOffer", el("id", String.valueOf(id)) + el("roomType", type)
                        + el("minAveragePrice", money(cheapest[0])) + el("minAveragePriceCurrency", "USD")
                        + el("averageBreakfastPrice", money(cheapest[1])) + el("averageBreakfastPriceCurrency", "USD")));
            }
            offers.append(node("hotelOffer", el("hotelKey", hotel.get("key").getAsString())
                    + el("hotelName", hotel.get("name").getAsString()) + el("category", hotel.get("stars").getAsString())
                    + el("district", hotel.get("district").getAsString()) + el("city", cityName(hotel))
                    + el("thumbnailURL", MEDIA_HOST + MEDIA + hotel.get("key").getAsString() + "-thumb.png")
                    + position(hotel) + roomOffers));
        }
        return answer(operation, offers.toString());
    }

    /**
     * One hotel with a room element for each room asked for, holding the offers of that room type that still
     * have that many rooms free; each offer gets its own key for this session. No rooms: no hotelOfferDetail.
     */
    private static Response details(Session session, String body) {
        JsonObject hotel = hotel(text(body, "hotelKey"));
        LocalDate from = date(text(body, "from"));
        LocalDate to = date(text(body, "to"));
        List<String> asked = all(body, "roomType");
        if (hotel == null || from == null || to == null || !from.isBefore(to)) {
            return fault(500, "Invalid hotel or dates.");
        }
        String dates = el("from", from + "+02:00") + el("to", to + "+02:00");
        if (cheapest(hotel, asked, from, to) == null) {
            return answer("hotelDetailAvail", dates);
        }
        long nights = ChronoUnit.DAYS.between(from, to);
        StringBuilder rooms = new StringBuilder();
        for (int id = 1; id <= asked.size(); id++) {
            String type = asked.get(id - 1);
            int sameTypeBefore = (int) asked.subList(0, id - 1).stream().filter(type::equals).count();
            StringBuilder offers = new StringBuilder();
            JsonArray all = hotel.getAsJsonArray("offers");
            for (int index = 0; index < all.size(); index++) {
                JsonArray offer = all.get(index).getAsJsonArray();
                if (offer.get(0).getAsString().equals(type) && free(hotel, index, from, to) > sameTypeBefore) {
                    String offerKey = "K" + (++sequence);
                    session.offers.put(offerKey, new Object[]{hotel.get("key").getAsString(), index, type, from, to});
                    double price = offer.get(2).getAsDouble();
                    double breakfast = offer.get(3).getAsDouble();
                    offers.append(node("roomOfferDetail", el("offerKey", offerKey) + el("roomDescription", offer.get(1).getAsString())
                            + el("averageRoomPrice", money(price)) + el("averageRoomPriceCurrency", "USD")
                            + el("breakfastType", breakfast == 0 ? "inclusive" : "exclusive")
                            + el("averageBreakfastPrice", money(breakfast)) + el("averageBreakfastPriceCurrency", "USD")
                            + el("totalPrice", money(price * nights)) + el("totalPriceCurrency", "USD")));
                }
            }
            rooms.append(node("room", el("id", String.valueOf(id)) + el("roomType", type) + offers));
        }
        StringBuilder cards = new StringBuilder();
        for (JsonElement card : hotel.getAsJsonArray("cards")) {
            cards.append(el("acceptedCreditCardType", card.getAsString()));
        }
        return answer("hotelDetailAvail", dates + node("hotelOfferDetail", el("hotelKey", hotel.get("key").getAsString())
                + el("hotelName", hotel.get("name").getAsString()) + el("street", hotel.get("street").getAsString())
                + el("district", hotel.get("district").getAsString()) + el("city", cityName(hotel))
                + el("phone", hotel.get("phone").getAsString()) + el("freeServices", hotel.get("services").getAsString())
                + el("mediaURL", MEDIA_HOST + MEDIA + hotel.get("key").getAsString() + ".png") + position(hotel)
                + el("parking", hotel.get("parking").getAsString()) + el("restaurant", hotel.get("restaurant").getAsString())
                + el("internetAccessInRoom", hotel.get("internet").getAsString())
                + el("noSmokingRoom", hotel.get("noSmoking").getAsString())
                + el("creditCardSecurityCodeRequired", hotel.get("cvv").getAsString()) + cards + rooms));
    }

    /**
     * Books the rooms when each offer key was handed out in this session for that room type, hotel and dates,
     * the rooms are still free, every guest is named and the card is one the hotel takes, with a valid number,
     * an expiry not before the stay ends and a security code where the hotel asks for one. A refusal comes back
     * as a fault in a 200 answer: that is where the app reads its message.
     */
    private static Response reservation(Session session, String body) {
        LocalDate from = date(text(body, "from"));
        LocalDate to = date(text(body, "to"));
        List<String> rooms = all(body, "reservationRoomCriteria");
        Map<Integer, Integer> wanted = new HashMap<>();
        Set<String> used = new HashSet<>();
        String hotelKey = null;
        for (String room : rooms) {
            Object[] offer = session.offers.get(text(room, "offerKey"));
            if (offer == null || !used.add(text(room, "offerKey")) || !offer[2].equals(text(room, "roomType"))
                    || !offer[3].equals(from) || !offer[4].equals(to) || (hotelKey != null && !hotelKey.equals(offer[0]))) {
                return fault(200, "The room offer is no longer valid.");
            }
            if (text(room, "firstName").trim().isEmpty() || text(room, "lastName").trim().isEmpty()) {
                return fault(200, "Each room needs the guest's first and last name.");
            }
            hotelKey = (String) offer[0];
            wanted.merge((Integer) offer[1], 1, Integer::sum);
        }
        if (hotelKey == null) {
            return fault(200, "No rooms to book.");
        }
        JsonObject hotel = hotel(hotelKey);
        for (Map.Entry<Integer, Integer> offer : wanted.entrySet()) {
            if (free(hotel, offer.getKey(), from, to) < offer.getValue()) {
                return fault(200, "The room is no longer available.");
            }
        }
        String number = text(body, "number").replace(" ", "");
        Matcher valid = Pattern.compile("(0[1-9]|1[0-2])/(\\d\\d)").matcher(text(body, "valid"));
        if (!hotel.getAsJsonArray("cards").contains(new JsonPrimitive(text(body, "organisation")))) {
            return fault(200, "The hotel does not accept this credit card.");
        }
        if (!number.matches("\\d{13,19}") || !luhn(number)) {
            return fault(200, "The credit card number is not valid.");
        }
        if (!valid.matches() || YearMonth.of(2000 + Integer.parseInt(valid.group(2)), Integer.parseInt(valid.group(1))).isBefore(YearMonth.from(to))) {
            return fault(200, "The credit card expires before the stay ends.");
        }
        if (hotel.get("cvv").getAsBoolean() && !text(body, "securityCode").matches("\\d{3,4}")) {
            return fault(200, "The credit card security code is required.");
        }
        for (Map.Entry<Integer, Integer> offer : wanted.entrySet()) {
            bookings.add(new Object[]{hotelKey, offer.getKey(), from, to, offer.getValue()});
        }
        return answer("hotelReservation", el("reservationKey", String.valueOf(++sequence)));
    }

    /** Rooms of an offer not booked on any night of the stay. */
    private static int free(JsonObject hotel, int offer, LocalDate from, LocalDate to) {
        int free = hotel.getAsJsonArray("offers").get(offer).getAsJsonArray().get(4).getAsInt();
        for (Object[] booking : bookings) {
            if (booking[0].equals(hotel.get("key").getAsString()) && booking[1].equals(offer)
                    && ((LocalDate) booking[2]).isBefore(to) && from.isBefore((LocalDate) booking[3])) {
                free -= (Integer) booking[4];
            }
        }
        return free;
    }

    /**
     * The lowest price a night and its breakfast price among the offers of the types asked for, or null when
     * some type asked for has fewer free rooms than asked.
     */
    private static double[] cheapest(JsonObject hotel, List<String> types, LocalDate from, LocalDate to) {
        double[] cheapest = null;
        for (String type : new HashSet<>(types)) {
            int free = 0;
            JsonArray offers = hotel.getAsJsonArray("offers");
            for (int index = 0; index < offers.size(); index++) {
                JsonArray offer = offers.get(index).getAsJsonArray();
                if (offer.get(0).getAsString().equals(type)) {
                    free += free(hotel, index, from, to);
                    if (cheapest == null || offer.get(2).getAsDouble() < cheapest[0]) {
                        cheapest = new double[]{offer.get(2).getAsDouble(), offer.get(3).getAsDouble()};
                    }
                }
            }
            if (free < types.stream().filter(type::equals).count()) {
                return null;
            }
        }
        return cheapest;
    }

    private static JsonObject hotel(String key) {
        for (JsonElement hotel : DATA.getAsJsonArray("hotels")) {
            if (hotel.getAsJsonObject().get("key").getAsString().equals(key)) {
                return hotel.getAsJsonObject();
            }
        }
        return null;
    }

    private static String cityName(JsonObject hotel) {
        for (JsonElement city : DATA.getAsJsonArray("cities")) {
            if (city.getAsJsonObject().get("id").equals(hotel.get("city"))) {
                return city.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /** Metres between a point and a place (haversine). */
    private static double distance(double[] point, JsonObject place) {
        double lat1 = Math.toRadians(point[0]);
        double lat2 = Math.toRadians(place.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(place.get("lon").getAsDouble() - point[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String position(JsonObject place) {
        return node("geoPosition", el("latitude", place.get("lat").getAsString()) + el("longitude", place.get("lon").getAsString()));
    }

    /** The unescaped text of the first element of that name (any prefix), or "". */
    static String text(String xml, String name) {
        List<String> found = all(xml, name);
        return found.isEmpty() ? "" : found.get(0).replaceAll("<[^>]*>", "").trim().replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    /** The content of each element of that name (any prefix). */
    static List<String> all(String xml, String name) {
        List<String> found = new ArrayList<>();
        Matcher matcher = Pattern.compile("<(\\w+:)?" + name + "(\\s[^>]*)?>(.*?)</(\\w+:)?" + name + ">", Pattern.DOTALL).matcher(xml);
        while (matcher.find()) {
            found.add(matcher.group(3));
        }
        return found;
    }

    private static String el(String name, String text) {
        return node(name, text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
    }

    private static String node(String name, String content) {
        return "<" + name + ">" + content + "</" + name + ">";
    }

    private static Response answer(String operation, String content) {
        return Response.xml("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><ns2:" + operation
                + "Response xmlns:ns2=\"com.hrs.soap.hrs\"><" + operation + "Response>" + content + "</" + operation
                + "Response></ns2:" + operation + "Response></S:Body></S:Envelope>");
    }

    private static Response fault(int status, String message) {
        String xml = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><S:Fault><faultcode>S:Client</faultcode>"
                + el("faultstring", message) + "</S:Fault></S:Body></S:Envelope>";
        return new Response(status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }
}
