/*
 * Stand-in for the app's backend (the host API behind data.HostApi), which can't be had: a small JDK HTTP
 * server on 127.0.0.1:8089 serving every HostApi endpoint from in-memory state seeded by seed.json.
 * Tests and the start call ensureStarted(); reset() re-seeds the state. Errors answer {"code", "message"}.
 */
package com.dalteza.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {
    public static final int PORT = 8089;
    private static final String RUNNING = "com.dalteza.stubserver.reset";
    private static final Gson GSON = new Gson();
    private static final List<Route> ROUTES = new ArrayList<>();
    private static final java.util.Random RANDOM = new java.util.Random();
    private static HttpServer server;
    private static JsonObject db;

    private StubServer() {
    }

    public static void main(String[] args) {
        ensureStarted();
        System.out.println("Stub server on http://127.0.0.1:" + PORT + "/");
    }

    /** Starts the server once per JVM (a server started by another class loader counts too). */
    public static synchronized void ensureStarted() {
        if (server != null || System.getProperties().get(RUNNING) != null) return;
        reseed();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("port " + PORT + " is taken", e);
        }
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.getProperties().put(RUNNING, (Runnable) StubServer::reseed);
    }

    public static synchronized void reset() {
        Object running = System.getProperties().get(RUNNING);
        if (server == null && running instanceof Runnable) ((Runnable) running).run();
        else reseed();
    }

    private static synchronized void reseed() {
        db = JsonParser.parseString(readSeed()).getAsJsonObject();
    }

    private static String readSeed() {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in != null) return new String(readAll(in), StandardCharsets.UTF_8);
            String path = System.getProperty("stubserver.seed", "stubs/server/com/dalteza/stubserver/seed.json");
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found", e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- HTTP plumbing ----

    private interface Handler {
        Object run(Req r);
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.parts = path.substring(1).split("/");
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || parts.length != path.length) return null;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                else if (!parts[i].equals(path[i])) return null;
            }
            return vars;
        }
    }

    private static final class Fail extends RuntimeException {
        final int status;
        final int code;
        final String errorCode;

        Fail(int status, int code, String message) {
            this(status, code, null, message);
        }

        Fail(int status, String errorCode, String message) {
            this(status, status, errorCode, message);
        }

        Fail(int status, int code, String errorCode, String message) {
            super(message);
            this.status = status;
            this.code = code;
            this.errorCode = errorCode;
        }

        JsonObject body() {
            JsonObject e = obj("code", code, "message", getMessage());
            if (errorCode != null) e.addProperty("errorCode", errorCode);
            return e;
        }
    }

    /** A non-JSON answer (an HTML page or a PNG image). */
    private static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A request: path variables, query and form parameters and JSON object fields merged in {@code in}. */
    private static final class Req {
        final Map<String, String> vars;
        final JsonObject in = new JsonObject();
        JsonElement body = JsonNull.INSTANCE;
        HttpExchange exchange;

        Req(Map<String, String> vars) {
            this.vars = vars;
        }

        String s(String key) {
            if (vars.containsKey(key)) return vars.get(key);
            return str(in, key);
        }

        String need(String key) {
            String v = s(key);
            if (v == null || v.trim().isEmpty()) throw new Fail(400, 1001, key + " is required");
            return v.trim();
        }

        JsonArray array(String key) {
            JsonElement e = key == null ? body : in.get(key);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }
    }

    private static void route(String method, String path, Handler handler) {
        ROUTES.add(new Route(method, path, handler));
    }

    private static void handle(HttpExchange x) throws IOException {
        int status = 200;
        Object result;
        String host = x.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + PORT : host) + "/";
        try {
            result = dispatch(x, x.getRequestURI().getPath().replaceAll("^/+|/+$", ""));
        } catch (Fail f) {
            status = f.status;
            result = f.body();
        } catch (JsonParseException | IllegalStateException | ClassCastException | NumberFormatException e) {
            status = 400;
            result = new Fail(400, 1000, "Bad request: " + e.getMessage()).body();
        } catch (RuntimeException e) {
            status = 500;
            result = new Fail(500, 500, "Server error: " + e).body();
        }
        Raw raw = result instanceof Raw ? (Raw) result : new Raw("application/json; charset=utf-8",
                (result instanceof JsonElement ? result.toString() : GSON.toJson(result)).getBytes(StandardCharsets.UTF_8));
        byte[] out = raw.type.startsWith("image") ? raw.bytes
                : new String(raw.bytes, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", raw.type);
        x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(out);
        }
    }

    private static Object dispatch(HttpExchange x, String path) throws IOException {
        if (path.endsWith(".png") && x.getRequestMethod().equals("GET")) return new Raw("image/png", png(path));
        for (Route route : ROUTES) {
            Map<String, String> vars = route.match(x.getRequestMethod(), path.split("/"));
            if (vars == null) continue;
            Req r = new Req(vars);
            r.exchange = x;
            parseParams(r, x.getRequestURI().getRawQuery());
            String body = new String(readAll(x.getRequestBody()), StandardCharsets.UTF_8);
            if (!body.trim().isEmpty()) {
                r.body = JsonParser.parseString(body);
                if (r.body.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : r.body.getAsJsonObject().entrySet()) r.in.add(e.getKey(), e.getValue());
                }
            }
            synchronized (StubServer.class) {
                Object result = route.handler.run(r);
                return result == null ? JsonNull.INSTANCE : result;
            }
        }
        throw new Fail(404, 404, "No endpoint " + x.getRequestMethod() + " /" + path);
    }

    private static void parseParams(Req r, String raw) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            r.in.addProperty(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    // ---- state helpers ----

    private static JsonArray list(String key) {
        if (!db.has(key)) db.add(key, new JsonArray());
        return db.getAsJsonArray(key);
    }

    private static JsonObject find(String key, String field, String value) {
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.equalsIgnoreCase(str(o, field))) return o;
        }
        return null;
    }

    private static JsonObject get(String key, String field, String value, String what) {
        JsonObject o = find(key, field, value);
        if (o == null) throw new Fail(404, 1404, what + " " + value + " not found");
        return o;
    }

    private static JsonArray filter(String key, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(key)) {
            if (value == null || value.isEmpty() || value.equalsIgnoreCase(str(e.getAsJsonObject(), field))) out.add(e.deepCopy());
        }
        return out;
    }

    /** Whether a filter value (empty or "All" for any) matches. */
    private static boolean any(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equalsIgnoreCase("all") || filter.equalsIgnoreCase(value);
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    private static String nextId() {
        int next = db.has("nextId") ? db.get("nextId").getAsInt() : 1000;
        db.addProperty("nextId", next + 1);
        return String.valueOf(next);
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    // ---- images: a small generated PNG (a plan of four rooms) for any *.png path ----

    private static byte[] png(String name) throws IOException {
        int w = 320, h = 200, seed = Math.abs(name.hashCode());
        int[] room = {0xBBDEFB, 0xC8E6C9, 0xFFE0B2, 0xE1BEE7};
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    boolean wall = x < 4 || y < 4 || x >= w - 4 || y >= h - 4 || x == w / 2 || (y == h / 2 && x % 40 > 8);
                    int c = wall ? 0x37474F : room[(seed + (x < w / 2 ? 0 : 1) + (y < h / 2 ? 0 : 2)) % 4];
                    z.write(new byte[]{(byte) (c >> 16), (byte) (c >> 8), (byte) c});
                }
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    // ---- events, bookings, ad-hoc costs, policies ----

    private static void events() {
        route("GET", "/events", r -> {
            String category = r.s("category");
            JsonArray out = new JsonArray();
            for (JsonElement e : list("events")) {
                JsonObject event = e.getAsJsonObject();
                if (any(category, str(event, "category"))) out.add(eventOut(event, null));
            }
            return obj("events", out);
        });
        route("GET", "/events/{id}", r -> obj("events", new JsonElement[]{eventOut(get("events", "id", r.need("id"), "Event"), null)}));
        route("GET", "/bookings", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement b : list("bookings")) {
                JsonObject booking = b.getAsJsonObject();
                if ("booked".equals(str(booking, "status"))) out.add(eventOut(get("events", "id", str(booking, "eventId"), "Event"), booking));
            }
            return obj("events", out);
        });
        route("POST", "/bookings", StubServer::book);
        route("POST", "/bookings/{id}/cancel", r -> {
            JsonObject booking = get("bookings", "bookingId", r.need("id"), "Booking");
            if (!"booked".equals(str(booking, "status"))) throw new Fail(409, 1121, "Booking " + r.s("id") + " is not active");
            JsonObject session = session(get("events", "id", str(booking, "eventId"), "Event"), str(booking, "sessionId"));
            if (!bool(session, "cancellable")) throw new Fail(409, 1122, "This booking cannot be cancelled");
            booking.addProperty("status", "cancelled");
            if ("pay_now".equals(str(booking, "paymentTiming"))) booking.addProperty("refunded", true);
            return obj("bookingId", str(booking, "bookingId"), "eventID", str(booking, "eventId"),
                    "sessionId", str(booking, "sessionId"), "sessionTime", str(booking, "sessionTime"));
        });
        route("POST", "/adhoc-orders/cost", r -> {
            JsonObject event = get("events", "id", r.need("eventId"), "Event");
            JsonObject session = session(event, r.need("sessionId"));
            if (booked(session) >= num(session, "capacity")) throw new Fail(409, 1130, str(session, "name") + " is sold out");
            return obj("data", cost(event, r.array("captureFields")));
        });
        route("GET", "/forms/{id}", r -> get("forms", "id", r.need("id"), "Form"));
        route("GET", "/policies", r -> list("policies"));
        route("POST", "/policies/accept", r -> {
            JsonArray units = r.array(null);
            if (units.size() == 0) throw new Fail(400, 1001, "No policies to accept");
            for (JsonElement unit : units) {
                String id = get("policies", "id", str(unit.getAsJsonObject(), "policyId"), "Policy").get("id").getAsString();
                if (!list("acceptedPolicies").contains(new JsonPrimitive(id))) list("acceptedPolicies").add(id);
            }
            return units.size() + " policies accepted";
        });
    }

    private static JsonObject book(Req r) {
        JsonObject event = get("events", "id", r.need("eventid"), "Event");
        JsonObject session = session(event, r.need("sessionid"));
        String eventId = str(event, "id"), sessionId = str(session, "sessionId");
        if (!"1".equals(str(event, "bookingType"))) throw new Fail(409, 1110, "Booking is not open for " + str(event, "title"));
        if (booking(eventId, sessionId) != null) throw new Fail(409, 1120, "You have already booked this session");
        if (booked(session) >= num(session, "capacity")) throw new Fail(409, 1130, str(session, "name") + " is sold out");
        for (Map.Entry<String, JsonElement> p : policies(event).entrySet()) {
            JsonObject policy = p.getValue().getAsJsonObject();
            if (bool(policy, "isMandatory") && !list("acceptedPolicies").contains(policy.get("id"))) {
                throw new Fail(409, 1170, "Please accept the " + str(policy, "title"));
            }
        }
        JsonObject cost = cost(event, r.array("capture_fields"));
        double total = num(cost, "totalCost");
        if ((r.s("cost") != null || total > 0) && Math.abs(num(r.in, "cost") - total) > 0.005) {
            throw new Fail(409, 1140, "The price has changed to " + str(db, "currencySymbol") + money(total) + ", please check it");
        }
        String timing = total > 0 ? r.need("payment_timing") : "free", status = "succeeded";
        if (timing.equals("pay_now")) {
            if (!bool(event, "allowsCard")) throw new Fail(400, 1151, "Card payment is not available for this event");
            if (bool(get("cards", "cardId", r.need("card_id"), "Card"), "requiresAction")) status = "requires_action";
        } else if (timing.equals("pay_later")) {
            if (!bool(event, "allowsPayLater")) throw new Fail(400, 1151, "Pay later is not available for this event");
        } else if (!timing.equals("free")) {
            throw new Fail(400, 1152, "payment_timing must be pay_now or pay_later");
        }
        String id = "B" + nextId();
        list("bookings").add(obj("bookingId", id, "eventId", eventId, "sessionId", sessionId, "sessionTime", r.s("session_time"),
                "cost", total, "paymentTiming", timing, "cardId", r.s("card_id"), "customerName", r.s("customer_name"),
                "customerEmail", r.s("customer_email"), "captureFields", r.array("capture_fields"),
                "status", status.equals("succeeded") ? "booked" : "pending_payment", "paymentIntent", "pi_" + id));
        JsonObject state = obj("provider", total > 0 && timing.equals("pay_now") ? "stripe" : null, "status", status);
        if (status.equals("requires_action")) {
            state.addProperty("clientSecret", "pi_" + id + "_secret");
            state.addProperty("publishableKey", "pk_test_stub");
            state.addProperty("accountId", "acct_stub");
        }
        return obj("bookingId", id, "paymentState", state);
    }

    private static JsonObject session(JsonObject event, String sessionId) {
        for (JsonElement s : event.getAsJsonArray("sessions")) {
            if (sessionId.equals(str(s.getAsJsonObject(), "sessionId"))) return s.getAsJsonObject();
        }
        throw new Fail(404, 1404, "Session " + sessionId + " not found");
    }

    /** The user's active booking of a session, or null. */
    private static JsonObject booking(String eventId, String sessionId) {
        for (JsonElement b : list("bookings")) {
            JsonObject o = b.getAsJsonObject();
            if (eventId.equals(str(o, "eventId")) && sessionId.equals(str(o, "sessionId")) && "booked".equals(str(o, "status"))) return o;
        }
        return null;
    }

    /** Seats taken: others' bookings (seeded) plus the user's active ones. */
    private static int booked(JsonObject session) {
        int n = (int) num(session, "booked");
        for (JsonElement b : list("bookings")) {
            JsonObject o = b.getAsJsonObject();
            if (str(session, "sessionId").equals(str(o, "sessionId")) && "booked".equals(str(o, "status"))) n++;
        }
        return n;
    }

    /** The event's policy holder (terms, policy) with the policies its seed names by id. */
    private static JsonObject policies(JsonObject event) {
        JsonObject out = new JsonObject();
        JsonObject refs = event.has("policies") ? event.getAsJsonObject("policies") : out;
        for (Map.Entry<String, JsonElement> e : refs.entrySet()) out.add(e.getKey(), get("policies", "id", e.getValue().getAsString(), "Policy"));
        return out;
    }

    /** An event as EventDetails: all sessions with the user's booking state, or only the session of {@code only}. */
    private static JsonObject eventOut(JsonObject event, JsonObject only) {
        JsonObject out = event.deepCopy();
        double price = num(event, "price");
        String symbol = str(db, "currencySymbol");
        out.remove("fieldCosts");
        out.addProperty("cost", price == 0 ? "Free" : symbol + money(price));
        out.addProperty("currencySymbol", symbol);
        if (!out.has("image")) out.addProperty("image", "{base}images/" + str(event, "id") + ".png");
        if (event.has("policies")) out.add("policies", policies(event));
        JsonArray sessions = new JsonArray();
        for (JsonElement s : event.getAsJsonArray("sessions")) {
            JsonObject session = s.getAsJsonObject();
            if (only != null && !str(only, "sessionId").equals(str(session, "sessionId"))) continue;
            sessions.add(sessionOut(event, session, only != null ? only : booking(str(event, "id"), str(session, "sessionId"))));
        }
        out.add("sessions", sessions);
        return out;
    }

    private static JsonObject sessionOut(JsonObject event, JsonObject s, JsonObject booking) {
        LocalDate day = LocalDate.now(ZoneOffset.UTC).plusDays((long) num(s, "day"));
        int capacity = (int) num(s, "capacity"), booked = booked(s);
        boolean soldOut = booked >= capacity, mine = booking != null;
        return obj("sessionId", str(s, "sessionId"), "name", str(s, "name"), "venue", str(s, "venue"),
                "time", str(s, "start"), "sessionDate", day.toString(), "startDate", day + " " + str(s, "start") + ":00",
                "endDate", day + " " + str(s, "end") + ":00", "timeZone", "UTC", "timeZoneLabel", "UTC",
                "dateLabel", day.format(DateTimeFormatter.ofPattern("EEEE d MMMM", Locale.UK)), "extraDatesCount", 0,
                "meetingLink", str(s, "meetingLink"), "capacity", capacity, "bookedCount", String.valueOf(booked),
                "soldOut", soldOut, "isAvailable", !soldOut, "isBookable", !soldOut && !mine && "1".equals(str(event, "bookingType")),
                "bookingFlag", mine ? "1" : "0", "bookingCode", mine ? str(booking, "bookingId") : "", "isCancelled", false,
                "cancellable", bool(s, "cancellable"), "cancelStatus", mine ? "1" : "0");
    }

    /** The ad-hoc cost (AdHocOrderCostItem) of an event with the given capture fields; prices include tax. */
    private static JsonObject cost(JsonObject event, JsonArray captureFields) {
        double ticket = num(event, "price"), subtotal = ticket;
        JsonArray fieldCosts = new JsonArray();
        JsonObject priced = event.has("fieldCosts") ? event.getAsJsonObject("fieldCosts") : new JsonObject();
        for (JsonElement f : captureFields) {
            JsonObject field = f.getAsJsonObject();
            String value = str(field, "value");
            if (!priced.has(str(field, "fieldId")) || value == null || value.isEmpty()
                    || value.matches("(?i)no|false|0")) continue;
            double c = num(priced, str(field, "fieldId"));
            subtotal += c;
            fieldCosts.add(obj("fieldId", str(field, "fieldId"), "title", str(field, "label"), "value", value, "cost", c));
        }
        double discount = round(subtotal * num(event, "discountPercent") / 100), total = round(subtotal - discount);
        double rate = num(db, "taxRate");
        return obj("totalCost", total, "ticketCost", ticket, "customFieldCosts", fieldCosts,
                "discountDescription", discount > 0 ? str(event, "discountDescription") : null, "discount", discount,
                "subtotal", round(subtotal), "tax", obj("taxInclusive", true, "taxName", str(db, "taxName"),
                        "taxComponent", round(total - total / (1 + rate))));
    }

    // ---- food ordering ----

    private static void ordering() {
        route("GET", "/vendors", r -> {
            String building = r.s("buildingId"), category = r.s("category");
            JsonArray out = new JsonArray();
            for (JsonElement e : list("vendors")) {
                JsonObject vendor = e.getAsJsonObject();
                if (any(building, str(vendor, "buildingId")) && any(category, str(vendor.getAsJsonObject("details"), "category"))) out.add(vendor);
            }
            return out;
        });
        route("GET", "/vendors/{id}", r -> vendor(r.need("id")));
        route("GET", "/vendors/{id}/delivery-locations", r -> arr(vendor(r.need("id")), "deliveryLocations"));
        route("GET", "/vendors/{id}/delivery-times", r -> {
            JsonArray out = new JsonArray();
            String today = LocalDate.now(ZoneOffset.UTC).toString();
            for (JsonElement slot : arr(vendor(r.need("id")), "deliverySlots")) {
                String[] t = slot.getAsString().split("-");
                out.add(obj("title", t[0] + " - " + t[1], "deliveryDate", today, "startTime", t[0], "endTime", t[1]));
            }
            return out;
        });
        route("GET", "/vendors/{id}/page", r -> page(vendor(r.need("id")), false));
        route("GET", "/ritual/{id}", r -> page(vendor(r.need("id")), true));
        route("POST", "/orders/price", r -> {
            JsonObject price = price(r);
            JsonObject out = new JsonObject();
            for (String k : new String[]{"subtotal", "delivery", "tax", "tip", "total"}) {
                double v = num(price, k);
                out.add(k, obj("amount", v, "amountValue", v, "priceValue", money(v), "displayPrice", str(db, "currencySymbol") + money(v)));
            }
            return out;
        });
        route("POST", "/orders", StubServer::placeOrder);
        route("GET", "/orders", r -> {
            JsonArray out = new JsonArray();
            for (int i = list("orders").size() - 1; i >= 0; i--) out.add(list("orders").get(i));
            return out;
        });
        route("POST", "/orders/{id}/cancel", r -> {
            JsonObject order = get("orders", "orderId", r.need("id"), "Order");
            if (!bool(order, "isCancellable")) throw new Fail(409, 1230, "Order " + r.s("id") + " can no longer be cancelled");
            order.addProperty("status", "CANCELLED");
            order.addProperty("statusText", "Cancelled");
            order.addProperty("isCancellable", false);
            if ("PAYMENT_PAID".equals(str(order, "paymentStatus"))) order.addProperty("paymentStatus", "PAYMENT_REFUNDED");
            return result("Order " + r.s("id") + " cancelled");
        });
    }

    private static JsonObject vendor(String id) {
        for (JsonElement v : list("vendors")) {
            if (id.equals(str(v.getAsJsonObject().getAsJsonObject("details"), "vendorID"))) return v.getAsJsonObject();
        }
        throw new Fail(404, 1404, "Vendor " + id + " not found");
    }

    /** Prices a cart (an OrderRequest): lines at product price plus chosen options, delivery, tax, tip. */
    private static JsonObject price(Req r) {
        JsonObject vendor = vendor(r.need("vendorId"));
        JsonArray lines = r.array("products"), ordered = new JsonArray();
        if (lines.size() == 0) throw new Fail(400, 1201, "The cart is empty");
        double subtotal = 0;
        List<String> soldOut = new ArrayList<>();
        for (JsonElement l : lines) {
            JsonObject line = l.getAsJsonObject(), product = product(vendor, str(line, "productId"));
            int quantity = (int) num(line, "quantity");
            if (quantity < 1) throw new Fail(400, 1202, "Quantity of " + str(product, "name") + " must be at least 1");
            if ("1".equals(str(product, "soldOut"))) soldOut.add(str(product, "name"));
            double unit = num(product, "price");
            for (JsonElement chosen : arr(line, "options")) unit += num(option(product, chosen.getAsString()), "price");
            subtotal += unit * quantity;
            ordered.add(obj("productId", str(product, "productID"), "name", str(product, "name"), "quantity", quantity, "price", round(unit),
                    "options", arr(line, "options")));
        }
        if (!soldOut.isEmpty()) throw new Fail(409, 1220, "Sold out: " + String.join(", ", soldOut));
        double delivery = 0, tipPercent = num(r.in, "tip");
        String location = r.s("deliveryLocation");
        if (location != null && !location.isEmpty()) {
            JsonObject found = null;
            for (JsonElement d : arr(vendor, "deliveryLocations")) {
                if (location.equalsIgnoreCase(str(d.getAsJsonObject(), "name"))) found = d.getAsJsonObject();
            }
            if (found == null) throw new Fail(400, 1203, str(vendor.getAsJsonObject("details"), "name") + " does not deliver to " + location);
            delivery = num(found, "cost");
        }
        if (tipPercent < 0) throw new Fail(400, 1204, "The tip cannot be negative");
        subtotal = round(subtotal);
        double tax = round((subtotal + delivery) * num(vendor, "taxRate")), tip = round(subtotal * tipPercent / 100);
        return obj("vendor", vendor, "lines", ordered, "subtotal", subtotal, "delivery", delivery, "tax", tax, "tip", tip,
                "total", round(subtotal + delivery + tax + tip));
    }

    private static JsonObject product(JsonObject vendor, String productId) {
        for (JsonElement c : vendor.getAsJsonArray("menu")) {
            for (JsonElement p : c.getAsJsonObject().getAsJsonArray("products")) {
                if (str(p.getAsJsonObject(), "productID").equals(productId)) return p.getAsJsonObject();
            }
        }
        throw new Fail(404, 1404, "Product " + productId + " not found");
    }

    private static JsonObject option(JsonObject product, String itemId) {
        for (JsonElement o : arr(product, "options")) {
            if (itemId.equals(str(o.getAsJsonObject(), "itemId"))) return o.getAsJsonObject();
        }
        throw new Fail(404, 1404, "Option " + itemId + " not found");
    }

    private static JsonObject placeOrder(Req r) {
        JsonObject price = price(r), vendor = price.getAsJsonObject("vendor"), details = vendor.getAsJsonObject("details");
        if (!"1".equals(str(details, "isAvailable"))) throw new Fail(409, 1210, str(details, "name") + " is closed");
        String paymentType = r.need("paymentType");
        if (!details.getAsJsonArray("paymentTypes").contains(new JsonPrimitive(paymentType))) {
            throw new Fail(400, 1205, str(details, "name") + " does not take " + paymentType);
        }
        JsonObject card = paymentType.equals("PAY_NOW") ? get("cards", "cardId", r.need("cardId"), "Card") : null;
        String id = nextId(), time = r.s("deliveryTime");
        if (time == null && r.s("startTime") != null) time = r.s("startTime") + " - " + r.s("endTime");
        JsonObject order = obj("orderId", "O" + id, "receiptNumber", "R-" + id,
                "orderDate", LocalDateTime.now(ZoneOffset.UTC).withNano(0).toString().replace('T', ' '),
                "vendorId", str(details, "vendorID"), "vendorName", str(details, "name"), "vendorAddress", str(details, "location"),
                "vendorPhone", str(details, "phone"), "status", "RECEIVED", "statusText", "Received", "paymentType", paymentType,
                "paymentStatus", card != null ? "PAYMENT_PAID" : "PAYMENT_PENDING", "cardType", str(card, "brand"),
                "cardDigits", str(card, "last4"), "products", price.get("lines"), "customFields", new JsonArray(),
                "deliveryLocation", r.s("deliveryLocation"), "deliveryTime", time, "collectionCode", String.valueOf(1000 + Integer.parseInt(id) * 7 % 9000),
                "subtotal", num(price, "subtotal"), "deliveryCost", num(price, "delivery"), "tax", num(price, "tax"),
                "tip", num(price, "tip"), "total", num(price, "total"), "isCancellable", true);
        list("orders").add(order);
        return order;
    }

    /** A vendor's menu as an HTML page; the Ritual page also asks the app (window.Android) for its access token. */
    private static Raw page(JsonObject vendor, boolean ritual) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(str(vendor.getAsJsonObject("details"), "name")).append("</title></head><body><h1>")
                .append(str(vendor.getAsJsonObject("details"), "name")).append("</h1>");
        for (JsonElement c : vendor.getAsJsonArray("menu")) {
            html.append("<h2>").append(str(c.getAsJsonObject(), "menuItemTitle")).append("</h2><ul>");
            for (JsonElement p : c.getAsJsonObject().getAsJsonArray("products")) {
                html.append("<li>").append(str(p.getAsJsonObject(), "name")).append(" ").append(str(db, "currencySymbol"))
                        .append(money(num(p.getAsJsonObject(), "price"))).append("</li>");
            }
            html.append("</ul>");
        }
        if (ritual) {
            html.append("<p id=\"token\">Signing in...</p><script>function show(t){document.getElementById('token').textContent=")
                    .append("t?'Signed in':'Not signed in';}window.embeddedIntegration={onRitualGetAccessToken:show,")
                    .append("onRitualAccessTokenRefreshed:show};if(window.Android)window.Android.getRitualAccessToken();</script>");
        }
        return new Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject result(String message) {
        return obj("status", "success", "message", message);
    }

    // ---- saved cards and payments ----

    private static void payments() {
        route("GET", "/cards", r -> list("cards"));
        route("POST", "/cards", r -> {
            String last4 = r.need("last4"), brand = r.need("brand");
            if (!last4.matches("\\d{4}")) throw new Fail(400, 1301, "last4 must be four digits");
            JsonObject card = obj("cardId", nextId(), "last4", last4, "brand", brand);
            list("cards").add(card);
            return card;
        });
        route("DELETE", "/cards/{id}", r -> {
            list("cards").remove(get("cards", "cardId", r.need("id"), "Card"));
            return result("Card removed");
        });
        route("GET", "/payments/status", r -> {
            if (!"event".equals(r.need("type"))) return result(get("payments", "paymentId", r.need("id"), "Payment").get("message").getAsString());
            JsonObject booking = get("bookings", "bookingId", r.need("id"), "Booking");
            if ("cancelled".equals(str(booking, "status"))) throw new Fail(409, 1121, "Booking " + r.s("id") + " was cancelled");
            if ("pending_payment".equals(str(booking, "status"))) {
                if (!"succeeded".equals(str(booking, "paymentStatus"))) throw new Fail(402, 1160, "The card payment was not completed");
                JsonObject event = get("events", "id", str(booking, "eventId"), "Event");
                JsonObject session = session(event, str(booking, "sessionId"));
                if (booked(session) >= num(session, "capacity")) throw new Fail(409, 1130, str(session, "name") + " is sold out");
                booking.addProperty("status", "booked");
            }
            return result("Booking " + r.s("id") + " is confirmed");
        });
        route("POST", "/stripe/payment_intents/{id}", r -> {
            JsonObject booking = get("bookings", "paymentIntent", r.need("id"), "Payment intent");
            booking.addProperty("paymentStatus", r.need("status"));
            return obj("id", r.s("id"), "status", r.s("status"));
        });
        route("POST", "/payments", r -> {
            String timing = r.need("payment_timing");
            if (!timing.matches("pay_now|pay_later|subscribe")) throw new Fail(400, 1152, "payment_timing must be pay_now, pay_later or subscribe");
            JsonObject card = timing.equals("pay_later") ? null : get("cards", "cardId", r.need("card_id"), "Card");
            String id = "PAY" + nextId();
            String message = card == null ? "Request " + id + " received, to be paid later"
                    : "Payment " + id + " taken from " + str(card, "brand") + " ending " + str(card, "last4");
            JsonObject payment = r.in.deepCopy();
            payment.addProperty("paymentId", id);
            payment.addProperty("message", message);
            list("payments").add(payment);
            return result(message);
        });
    }

    // ---- concierge and IT requests ----

    private static void services() {
        route("GET", "/concierge/services", r -> {
            String itemId = r.s("itemId"), category = r.s("category");
            JsonArray out = new JsonArray();
            for (JsonElement e : list("conciergeServices")) {
                JsonObject service = e.getAsJsonObject();
                if (itemId != null && !itemId.isEmpty() ? itemId.equals(str(service, "serviceID")) : any(category, str(service, "category"))) {
                    out.add(service);
                }
            }
            return obj("data", obj("listConcierge", out));
        });
        route("POST", "/concierge/requests", r -> {
            JsonObject service = requestable(r, false);
            String id = "CR" + nextId();
            list("conciergeRequests").add(obj("requestId", id, "serviceId", str(service, "serviceID"), "comments", r.s("comments"),
                    "paymentTiming", r.s("paymentTiming"), "cardId", r.s("cardId"), "status", "received"));
            return obj("requestId", id, "status", "received");
        });
        route("POST", "/concierge/loans", r -> {
            JsonObject service = requestable(r, true);
            int stock = (int) num(service, "stock");
            if (stock < 1) throw new Fail(409, 1310, "No " + str(service, "title") + " is free to lend right now");
            service.addProperty("stock", stock - 1);
            String id = "LN" + nextId();
            list("conciergeRequests").add(obj("requestId", id, "serviceId", str(service, "serviceID"), "comments", r.s("comments"),
                    "bannerBoardText", r.s("bannerBoardText"), "status", "on_loan"));
            return obj("requestId", id, "qrCodeUrl", "{base}images/qr-" + id + ".png", "bannerImageUrl", str(service, "imageURL"),
                    "title", str(service, "title"));
        });
        route("GET", "/pages/my-requests", r -> conciergePage(r.exchange.getRequestHeaders().getFirst("X-User-Email")));
        route("GET", "/pages/concierge-services", r -> conciergePage(null));
        route("GET", "/it/categories", r -> obj("status", "success", "message", "", "listCategory", list("itCategories")));
        route("POST", "/it/requests", r -> {
            JsonObject category = get("itCategories", "Category", r.need("service_category"), "Category");
            String sub = r.need("service_sub_category");
            boolean known = false;
            for (JsonElement e : category.getAsJsonArray("listSubCategory")) known |= sub.equalsIgnoreCase(str(e.getAsJsonObject(), "subCategory"));
            if (!known) throw new Fail(404, 1404, "Subcategory " + sub + " not found in " + str(category, "Category"));
            r.need("service_message");
            String id = "IT-" + nextId();
            JsonObject request = r.in.deepCopy();
            request.addProperty("requestId", id);
            list("itRequests").add(request);
            return result("Request " + id + " sent to " + str(category, "email"));
        });
    }

    /**
     * Concierge page: the services, or (for a signed-in user's e-mail) the My-requests page, which lists the requests
     * and lets a loan's code be "scanned": the page sends the service id to the app (window.Android.onCallback).
     */
    private static Raw conciergePage(String email) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body><h1>")
                .append(email == null ? "Concierge services" : "My requests of " + email).append("</h1><ul>");
        for (JsonElement e : list(email == null ? "conciergeServices" : "conciergeRequests")) {
            JsonObject o = e.getAsJsonObject();
            html.append("<li>").append(email == null ? str(o, "title") + ": " + str(o, "description") : str(o, "requestId") + " "
                    + str(get("conciergeServices", "serviceID", str(o, "serviceId"), "Service"), "title") + " (" + str(o, "status") + ")").append("</li>");
        }
        html.append("</ul>");
        for (JsonElement e : email == null ? new JsonArray() : list("conciergeServices")) {
            JsonObject o = e.getAsJsonObject();
            if (bool(o, "loan")) html.append("<button onclick=\"window.Android.onCallback('").append(str(o, "serviceID"))
                    .append("')\">Scan ").append(str(o, "title")).append("</button>");
        }
        return new Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The service a request names, checked: requestable, a loan or not as asked, payment timing and card. */
    private static JsonObject requestable(Req r, boolean loan) {
        JsonObject service = get("conciergeServices", "serviceID", r.need("serviceId"), "Service");
        if ("1".equals(str(service, "readOnly"))) throw new Fail(400, 1302, str(service, "title") + " cannot be requested");
        if (bool(service, "loan") != loan) throw new Fail(400, 1303, str(service, "title") + (loan ? " is not a loan" : " is a loan"));
        String timing = r.s("paymentTiming");
        if (num(service, "price") > 0 && (timing == null || !timing.matches("pay_now|pay_later|subscribe"))) {
            throw new Fail(400, 1152, "paymentTiming must be pay_now, pay_later or subscribe");
        }
        if ("pay_now".equals(timing) || "subscribe".equals(timing)) get("cards", "cardId", r.need("cardId"), "Card");
        return service;
    }

    // ---- floor plans, settings, ledger, polls ----

    private static void settings() {
        route("GET", "/floorplans", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : list("floorPlans")) {
                JsonObject plan = e.getAsJsonObject();
                out.add(obj("type", str(plan, "type"), "name", str(plan, "name"), "imageurl", "{base}floorplans/images/" + str(plan, "id") + ".png"));
            }
            return out;
        });
        route("GET", "/floors", r -> obj("floors", list("floors"), "defaultFloorId", str(db, "defaultFloorId")));
        route("PUT", "/floors/default", r -> {
            JsonObject floor = get("floors", "seqId", r.need("seqId").replaceAll("\\.0$", ""), "Floor");
            db.addProperty("defaultFloorId", str(floor, "id"));
            return result(str(floor, "name") + " is now your default floor");
        });
        route("GET", "/groups", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : list("groups")) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                g.addProperty("selected", list("selectedGroups").contains(g.get("id")));
                out.add(g);
            }
            return obj("groupList", out);
        });
        route("PUT", "/groups", r -> {
            JsonArray ids = r.array(null);
            for (JsonElement id : ids) get("groups", "id", id.getAsString(), "Group");
            db.add("selectedGroups", ids);
            return result(ids.size() + " groups saved");
        });
        route("GET", "/winhms/ledger", r -> {
            String email = r.need("email");
            JsonArray entries = filter("ledger", "email", email);
            if (entries.size() == 0) throw new Fail(404, 1501, "No WinHMS ledger for " + email);
            double balance = 0;
            for (JsonElement e : entries) {
                balance += num(e.getAsJsonObject(), "amount");
                e.getAsJsonObject().remove("email");
            }
            return obj("email", email, "balance", round(balance), "entries", entries);
        });
        route("GET", "/polls", r -> filter("polls", "status", "pending"));
        route("POST", "/polls/{id}/dismiss", r -> {
            pendingPoll(r.need("id")).addProperty("status", "dismissed");
            return obj("message", "We won't ask about this request again");
        });
        route("POST", "/polls/{id}/submit", r -> {
            JsonObject poll = pendingPoll(r.need("id"));
            int rating = (int) Math.round(Double.parseDouble(r.need("rating")));
            JsonObject option = null;
            for (JsonElement o : poll.getAsJsonArray("options")) if ((int) num(o.getAsJsonObject(), "value") == rating) option = o.getAsJsonObject();
            if (option == null) throw new Fail(400, 1601, "Rating " + r.s("rating") + " is not an option");
            poll.addProperty("status", "answered");
            poll.addProperty("rating", rating);
            poll.addProperty("comment", r.s("comment"));
            return obj("message", "Thank you for rating " + str(poll, "serviceName") + " " + str(option, "label").toLowerCase(Locale.UK));
        });
    }

    private static void loadingBay() {
        route("GET", "/loadingbay/bays", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : list("loadingBays")) if (any(r.s("vehicle"), str(e.getAsJsonObject(), "vehicle"))) out.add(e);
            return out;
        });
        route("GET", "/loadingbay/requests", r -> list("loadingBayRequests"));
        route("POST", "/loadingbay/requests", r -> {
            JsonObject bay = get("loadingBays", "id", r.need("bayId"), "Loading bay");
            for (JsonElement e : list("loadingBayRequests")) {
                JsonObject o = e.getAsJsonObject();
                if (str(bay, "id").equals(str(o, "bayId")) && !"cancelled".equals(str(o, "status"))) {
                    throw new Fail(409, 1701, str(bay, "name") + " is already requested (" + str(o, "requestId") + ")");
                }
            }
            String id = "LR" + nextId();
            list("loadingBayRequests").add(obj("requestId", id, "bayId", str(bay, "id"), "bayName", str(bay, "name"), "status", "pending"));
            return result(str(bay, "name") + " requested: " + id);
        });
    }

    private static JsonObject pendingPoll(String id) {
        JsonObject poll = get("polls", "id", id, "Poll");
        if (!"pending".equals(str(poll, "status"))) throw new Fail(409, 1602, "Poll " + id + " is already " + str(poll, "status"));
        return poll;
    }

    // ---- mobile access: Dallanex registration, Gallagher invitations, Proxy cards, trouble reports ----

    /** The latest pending Dallanex code for an e-mail (what the server would e-mail), or null. */
    public static synchronized String lastCode(String email) {
        Object running = System.getProperties().get(RUNNING);
        if (db == null && running != null) {
            try {
                Class<?> other = Class.forName(StubServer.class.getName(), true, running.getClass().getClassLoader());
                if (other != StubServer.class) return (String) other.getMethod("lastCode", String.class).invoke(null, email);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        JsonObject code = find("dallanexCodes", "email", email);
        return code == null ? null : str(code, "code");
    }

    private static void access() {
        route("POST", "/dallanex/register", r -> result("We sent a code to " + issueCode(accessUser(r.need("email"), "DALLANEX_USER_NOT_FOUND"))));
        route("POST", "/dallanex/verify", r -> {
            String code = r.need("code"), email = r.s("email");
            JsonObject pending = null;
            for (JsonElement e : list("dallanexCodes")) {
                JsonObject c = e.getAsJsonObject();
                if (code.equals(str(c, "code")) && (email == null || email.equalsIgnoreCase(str(c, "email")))) pending = c;
            }
            if (pending == null) throw new Fail(400, "INVALID_CODE", "The code is not valid");
            list("dallanexCodes").remove(pending);
            JsonObject user = accessUser(str(pending, "email"), "DALLANEX_USER_NOT_FOUND");
            JsonObject old = find("dallanexCredentials", "email", str(user, "email"));
            String credentialId = old != null ? str(old, "credentialId") : "KS-" + nextId();
            if (old == null) list("dallanexCredentials").add(obj("email", str(user, "email"), "credentialId", credentialId));
            return obj("email", str(user, "email"), "firstName", str(user, "firstName"), "lastName", str(user, "lastName"),
                    "credentialId", credentialId);
        });
        route("POST", "/dallanex/resetpin", r -> {
            JsonObject user = accessUser(r.need("email"), "DALLANEX_USER_NOT_FOUND");
            if (find("dallanexCredentials", "email", str(user, "email")) == null) {
                throw new Fail(404, "DALLANEX_NOT_REGISTERED", str(user, "email") + " has no mobile access credential");
            }
            return result("We sent a code to " + issueCode(user));
        });
        route("GET", "/dallanex/credentials/{credentialId}", r -> get("dallanexCredentials", "credentialId", r.need("credentialId"), "Credential"));
        route("POST", "/dallanex/credentials/clear", r -> {
            int n = list("dallanexCredentials").size();
            db.add("dallanexCredentials", new JsonArray());
            db.add("dallanexCodes", new JsonArray());
            return result(n + " credentials cleared");
        });
        route("GET", "/gallagher/invitations/{code}", r -> invitation(r.need("code")));
        route("POST", "/gallagher/invitations/{code}/redeem", r -> {
            JsonObject invitation = invitation(r.need("code"));
            String factor = r.need("secondFactor");
            if (!factor.matches("FINGERPRINT|PIN")) throw new Fail(400, "INVALID_SECOND_FACTOR", "secondFactor must be FINGERPRINT or PIN");
            invitation.addProperty("status", "redeemed");
            return obj("credentialId", "GL-" + nextId(), "facilityName", str(invitation, "facilityName"), "secondFactor", factor);
        });
        route("POST", "/proxy/authenticate", r -> {
            JsonObject user = accessUser(r.need("email"), "USER_NOT_FOUND");
            if (!r.need("pin").equalsIgnoreCase(str(user, "proxyPin"))) throw new Fail(401, "INVALID_PIN", "The PIN is not correct");
            String token = java.util.UUID.randomUUID().toString();
            list("proxyTokens").add(obj("token", token, "email", str(user, "email")));
            return obj("token", token);
        });
        route("GET", "/proxy/cards", r -> {
            String auth = String.valueOf(r.exchange.getRequestHeaders().getFirst("Authorization"));
            JsonObject token = find("proxyTokens", "token", auth.replaceFirst("^Bearer ", ""));
            if (token == null) throw new Fail(401, "INVALID_TOKEN", "Please sign in again");
            return accessUser(str(token, "email"), "USER_NOT_FOUND").get("proxyCards");
        });
        route("POST", "/mobileaccess/trouble", r -> {
            r.need("email");
            String id = "TR" + nextId();
            JsonObject report = r.in.deepCopy();
            report.addProperty("id", id);
            list("troubleReports").add(report);
            return result("Thanks, we logged your report " + id + " and will contact you at " + r.s("email"));
        });
    }

    private static JsonObject accessUser(String email, String errorCode) {
        JsonObject user = find("accessUsers", "email", email);
        if (user == null) throw new Fail(404, errorCode, email + " is not a registered building user");
        return user;
    }

    private static String issueCode(JsonObject user) {
        String email = str(user, "email");
        JsonObject old = find("dallanexCodes", "email", email);
        if (old != null) list("dallanexCodes").remove(old);
        list("dallanexCodes").add(obj("email", email, "code", String.format(Locale.US, "%06d", RANDOM.nextInt(1000000))));
        return email;
    }

    private static JsonObject invitation(String code) {
        JsonObject invitation = find("gallagherInvitations", "code", code.trim());
        if (invitation == null) throw new Fail(404, "INVITATION_NOT_FOUND", "The invitation code is not valid");
        if ("redeemed".equals(str(invitation, "status"))) throw new Fail(410, "INVITATION_REDEEMED", "The invitation was already used");
        return invitation;
    }

    // ---- endpoints ----

    static {
        events();
        ordering();
        payments();
        services();
        settings();
        loadingBay();
        access();
    }
}
