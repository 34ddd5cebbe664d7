package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import static stubserver.StubServer.Response;

/**
 * The arrival-guide XML service: AllTravelguides (continents, countries, destinations) and Travelguide (one
 * destination's slideshow, description, sections and points of interest, images at the size asked), from
 * stubs/data/travelguides.json, and the images it names, plain placeholders drawn at that size.
 */
final class ArrivalGuideService {

    static final JsonObject DATA = StubServer.data("travelguides.json").getAsJsonObject();
    static final String LANG = DATA.get("lang").getAsString();
    static final String IMAGES = "https://api.arrivalguides.com/images/";

    private ArrivalGuideService() {
    }

    static void register() {
        // every guide in the language asked (the data holds one language; other languages have none)
        StubServer.on("/api/xml/AllTravelguides", request -> {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<travelguides>\n");
            for (JsonElement c : request.param("lang").equals(LANG) ? DATA.getAsJsonArray("continents") : new JsonArray()) {
                JsonObject continent = c.getAsJsonObject();
                xml.append(" <continent id=\"").append(text(continent, "id")).append("\" name=\"").append(text(continent, "name")).append("\">\n");
                for (JsonElement k : continent.getAsJsonArray("countries")) {
                    JsonObject country = k.getAsJsonObject();
                    xml.append("  <country iso=\"").append(text(country, "iso")).append("\" name=\"").append(text(country, "name")).append("\">\n");
                    for (JsonElement d : country.getAsJsonArray("destinations")) {
                        xml.append("   <destination iso=\"").append(text(d.getAsJsonObject(), "iso")).append("\"><name>")
                                .append(text(d.getAsJsonObject(), "name")).append("</name></destination>\n");
                    }
                    xml.append("  </country>\n");
                }
                xml.append(" </continent>\n");
            }
            return Response.xml(xml.append("</travelguides>\n").toString());
        });

        // one destination by its ISO in the language asked, its images at imgWidth x imgHeight; 404 when there is none
        StubServer.on("/api/xml/Travelguide", request -> {
            JsonObject destination = destination(request.param("iso"));
            if (destination == null || !request.param("lang").equals(LANG)) {
                return Response.error(404, "no travel guide for " + request.param("iso"));
            }
            String size = "?w=" + pixels(request.param("imgWidth")) + "&amp;h=" + pixels(request.param("imgHeight"));
            String iso = text(destination, "iso");
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<destination iso=\"")
                    .append(iso).append("\">\n <name>").append(text(destination, "name")).append("</name>\n <slideshow>\n");
            for (int i = 1; i <= destination.get("images").getAsInt(); i++) {
                xml.append("  <image src=\"").append(IMAGES).append(iso).append('/').append(i).append(".png").append(size).append("\"/>\n");
            }
            xml.append(" </slideshow>\n <description>").append(text(destination, "description")).append("</description>\n <sections>\n");
            for (JsonElement s : destination.getAsJsonArray("sections")) {
                JsonObject section = s.getAsJsonObject();
                xml.append("  <section id=\"").append(text(section, "id")).append("\" name=\"").append(text(section, "name")).append("\">\n")
                        .append("   <description>").append(text(section, "description")).append("</description>\n")
                        .append("   <image>").append(IMAGES).append(iso).append("/section").append(text(section, "id")).append(".png").append(size).append("</image>\n")
                        .append("   <pointsofinterest>\n");
                for (JsonElement p : section.getAsJsonArray("pointsOfInterest")) {
                    JsonObject poi = p.getAsJsonObject();
                    xml.append("    <entry>\n     <title>").append(text(poi, "title")).append("</title>\n     <description>")
                            .append(text(poi, "description")).append("</description>\n");
                    for (Map.Entry<String, JsonElement> meta : poi.getAsJsonObject("meta").entrySet()) {
                        xml.append("     <meta key=\"").append(meta.getKey()).append("\">").append(escape(meta.getValue().getAsString())).append("</meta>\n");
                    }
                    xml.append("    </entry>\n");
                }
                xml.append("   </pointsofinterest>\n  </section>\n");
            }
            return Response.xml(xml.append(" </sections>\n</destination>\n").toString());
        });

        // a destination's image (slideshow number or section), a plain placeholder of the size in its URL
        StubServer.on("/images/*", request -> {
            String[] parts = request.path.substring("/images/".length()).split("/");
            if (parts.length != 2 || destination(parts[0]) == null || !parts[1].matches("(section)?\\d+\\.png")) {
                return Response.error(404, "no such image: " + request.path);
            }
            BufferedImage image = new BufferedImage(pixels(request.param("w")), pixels(request.param("h")), BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(0x1B3F8B));
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new Response(200, "image/png", png.toByteArray());
        });
    }

    private static JsonObject destination(String iso) {
        for (JsonElement continent : DATA.getAsJsonArray("continents")) {
            for (JsonElement country : continent.getAsJsonObject().getAsJsonArray("countries")) {
                for (JsonElement destination : country.getAsJsonObject().getAsJsonArray("destinations")) {
                    if (text(destination.getAsJsonObject(), "iso").equalsIgnoreCase(iso)) {
                        return destination.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** A size the app sends as a float ("360.0"), in whole pixels; 100 when absent. */
    private static int pixels(String size) {
        return size.isEmpty() ? 100 : Math.max(1, Math.round(Float.parseFloat(size)));
    }

    private static String text(JsonObject object, String name) {
        return escape(object.get(name).getAsString());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
