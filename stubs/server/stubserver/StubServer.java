package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers (the mobile service, the arrival-guide XML service, the hotel SOAP service,
 * the loyalty SOAP service and the lounge service), which no machine here reaches. One HTTP server on a free
 * loopback port, started in the test JVM; it sets the app's "app.server" setting so that every URL the app
 * fetches from its servers comes here with its path. Each service module registers its paths and computes
 * its answers from the request, its data files (stubs/data) and what it was sent before.
 */
public final class StubServer {

    /** The mobile service's path prefix (the app's BASE_URL path). */
    public static final String MOBILE = "/EAMobileServices/MobileService.svc/";

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** A query parameter by name, ignoring case (the app's parameter names vary in case); "" when absent. */
        public String param(String name) {
            String value = query.get(name.toLowerCase());
            return value == null ? "" : value;
        }

        /** The body's form fields (application/x-www-form-urlencoded). */
        public Map<String, String> form() {
            return parse(body);
        }
    }

    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response text(String text) {
            return new Response(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(Object value) {
            return new Response(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Response xml(String xml) {
            return new Response(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        }

        public static Response error(int status, String message) {
            return new Response(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static final Gson GSON = new Gson();

    private static final Map<String, Handler> exact = new HashMap<>();
    private static final Map<String, Handler> prefixes = new TreeMap<>();
    private static String base;

    private StubServer() {
    }

    /** Starts the server once per JVM, points the app's setting at it and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (base == null) {
            AppService.register();
            LoyaltyService.register();
            MyBookingsService.register();
            ArrivalGuideService.register();
            HotelService.register();
            FlightStatusService.register();
            BaggageService.register();
            FlightsService.register();
            InfoService.register();
            NewsService.register();
            SpecialOffersService.register();
            LoungeService.register();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StubServer::serve);
            server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
                Thread thread = new Thread(runnable, "stub-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty("app.server", base);
        return base;
    }

    /** Registers a handler for a path, or for every path under it when the path ends with '*'. */
    public static void on(String path, Handler handler) {
        if (path.endsWith("*")) {
            prefixes.put(path.substring(0, path.length() - 1), handler);
        } else {
            exact.put(path, handler);
        }
    }

    /** Reads a data file of stubs/data as JSON. */
    public static JsonElement data(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/" + name);
        return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonElement.class);
    }

    /** Reads a data file of stubs/data as bytes. */
    public static byte[] bytes(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            String path = exchange.getRequestURI().getRawPath();
            Handler handler = exact.get(path);
            for (Map.Entry<String, Handler> entry : prefixes.entrySet()) {
                if (handler == null && path.startsWith(entry.getKey())) {
                    handler = entry.getValue();
                }
            }
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            Request request = new Request(exchange.getRequestMethod(), URLDecoder.decode(path, "UTF-8"),
                    parse(exchange.getRequestURI().getRawQuery()), headers, body.toString(StandardCharsets.UTF_8));
            response = handler == null ? Response.error(404, "no such call: " + path) : handler.handle(request);
        } catch (Exception e) {
            response = Response.error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    /** Query or form fields, names in lower case, values decoded (a '+' or %20 is a space). */
    static Map<String, String> parse(String raw) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return fields;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                fields.put(URLDecoder.decode(name, "UTF-8").toLowerCase(), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                fields.put(name.toLowerCase(), value);
            }
        }
        return fields;
    }
}
