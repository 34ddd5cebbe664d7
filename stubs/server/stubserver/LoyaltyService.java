package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static stubserver.StubServer.Response;

/**
 * The loyalty SOAP service (FFPStatusRequest: membership number and PIN to the member's status, miles and
 * transactions) and the digital card image of each tier on the static content host.
 */
final class LoyaltyService {

    static final JsonObject DATA = StubServer.data("members.json").getAsJsonObject();
    static final String CARDS = "/PublishingImages/Mobile/AirlineCards/Android/";
    /** The service's dates are xsd:dates with Cairo's offset. */
    private static final String OFFSET = "+02:00";

    private LoyaltyService() {
    }

    static void register() {
        StubServer.on("/ffpmobile/FFPStatusService", request -> {
            if (!"FFPStatusRequest".equals(request.headers.get("soapaction"))) {
                return fault("S:Client", "Unknown SOAPAction");
            }
            JsonObject member = member(element(request.body, "FFPNumber"), element(request.body, "PIN"));
            return member == null ? fault("S:Client", "Invalid FFP number or PIN") : Response.xml(status(member));
        });
        // the card of a tier: a card-sized PNG in the tier's colour
        StubServer.on(CARDS + "*", request -> {
            for (JsonElement each : DATA.getAsJsonArray("tiers")) {
                JsonObject tier = each.getAsJsonObject();
                if (request.path.equals(CARDS + "digital_card_" + tier.get("name").getAsString().toLowerCase() + ".png")) {
                    return new Response(200, "image/png", card(tier.get("color").getAsString()));
                }
            }
            return Response.error(404, "no such card");
        });
    }

    /** The member with this number and PIN, or null. */
    static JsonObject member(String number, String pin) {
        for (JsonElement each : DATA.getAsJsonArray("members")) {
            JsonObject member = each.getAsJsonObject();
            if (member.get("number").getAsString().equals(number) && member.get("pin").getAsString().equals(pin)) {
                return member;
            }
        }
        return null;
    }

    /**
     * The FFPStatusResponse: total miles from the opening balance and the transactions, the last statement's total
     * from those up to its date, the miles the status lacks for the next tier, dated today. No whitespace between elements.
     */
    static String status(JsonObject member) {
        JsonArray transactions = member.getAsJsonArray("transactions");
        int total = member.get("openingMiles").getAsInt();
        int lastStatement = total;
        StringBuilder list = new StringBuilder();
        for (JsonElement each : transactions) {
            JsonObject transaction = each.getAsJsonObject();
            int miles = transaction.get("miles").getAsInt();
            total += miles;
            lastStatement += transaction.get("date").getAsString().compareTo(member.get("lastStatement").getAsString()) <= 0 ? miles : 0;
            list.append("<ns5:MilageTransactions>").append(field("Miles", String.valueOf(miles)))
                    .append(field("TransactionDate", transaction.get("date").getAsString() + OFFSET))
                    .append(field("TransactionType", transaction.get("type").getAsString())).append("</ns5:MilageTransactions>");
        }
        int statusMiles = member.get("statusMiles").getAsInt();
        int untilNext = 0;
        for (JsonElement each : DATA.getAsJsonArray("tiers")) {
            int threshold = each.getAsJsonObject().get("statusMiles").getAsInt();
            untilNext = untilNext == 0 && threshold > statusMiles ? threshold - statusMiles : untilNext;
        }
        JsonObject expiring = member.getAsJsonObject("expiring");
        return "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                + "<ns5:FFPStatusResponse xmlns:ns5=\"http://www.opentravel.org/OTA/2003/05\"><FFPStatus>"
                + field("PassengerName", member.get("name").getAsString())
                + field("CustomerNumber", member.get("number").getAsString())
                + field("Date", LocalDate.now() + OFFSET)
                + field("CardIssueDate", member.get("cardIssued").getAsString() + OFFSET)
                + field("CardExpireDate", member.get("cardExpires").getAsString() + OFFSET)
                + field("Status", member.get("tier").getAsString())
                + field("StatusMiles", String.valueOf(statusMiles))
                + field("MilesUntilNextLevel", String.valueOf(untilNext))
                + field("TotalMiles", String.valueOf(total))
                + field("TotalMilesLastStatement", String.valueOf(lastStatement))
                + "<ns5:ExpiringMiles>" + field("Amount", expiring.get("miles").getAsString())
                + field("ExpirationDate", expiring.get("date").getAsString() + OFFSET) + "</ns5:ExpiringMiles>"
                + list + "</FFPStatus></ns5:FFPStatusResponse></S:Body></S:Envelope>";
    }

    /** A SOAP 1.1 fault, sent with HTTP 500 as SOAP 1.1 has it. */
    static Response fault(String code, String message) {
        String xml = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><S:Fault>"
                + "<faultcode>" + code + "</faultcode><faultstring>" + escape(message) + "</faultstring>"
                + "</S:Fault></S:Body></S:Envelope>";
        return new Response(500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String field(String name, String value) {
        return "<ns5:" + name + ">" + escape(value) + "</ns5:" + name + ">";
    }

    /** The text of the request's element of this local name (any prefix), unescaped; "" when absent. */
    private static String element(String xml, String name) {
        Matcher matcher = Pattern.compile("<(?:\\w+:)?" + name + ">([^<]*)</").matcher(xml);
        return !matcher.find() ? "" : matcher.group(1).replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] card(String color) throws IOException {
        BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.decode(color));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
