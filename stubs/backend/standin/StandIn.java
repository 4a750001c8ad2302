// Stand-in for the app's REST backend, which can't be had here: an in-memory HTTP server on 127.0.0.1.
package standin;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandIn {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    static final List<String> SECRETS = Arrays.asList("user:YOUR_API_PASSWORD", "user:YOUR_CLIENT_SECRET");

    /** A member; fields map to seed.json keys in snake_case. Tests read these, they should not write them. */
    public static class Member {
        public String id, email, password, firstName, lastName, dob, mobile, countryCode, packageId, membershipId, expiryDate;
        public boolean active, pending;
        public int points;
        public List<String> favourites = new ArrayList<>();
        public List<Map<String, String>> transactions = new ArrayList<>(), vouchers = new ArrayList<>(), notifications = new ArrayList<>();
        public Map<String, String> device = new HashMap<>();
    }

    public static class Order {
        public String orderId, memberId, email, packageId, total, paymentMethod, coupon, cardLast4;
        public boolean paid;
        transient Session session;
        transient Checkout checkout;
    }

    static class Checkout { String packageId, paymentMethod, coupon; }

    static class Registration extends Checkout {
        String mobile, countryCode, otp, firstName, lastName, dob, email, password, deviceId, deviceType;
        boolean verified;
    }

    /** What a bearer token is bound to; moves whole to a refreshed token. */
    static class Session { Member member; Registration reg; Checkout checkout; }

    static class Req {
        String method, path, body, token;
        Map<String, String> query, form;
        Headers headers;
        Session s;
        String q(String k) { return query.get(k); }
        String f(String k) { String v = form.get(k); return v == null ? "" : v.trim(); }
    }

    static class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<>();
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    interface Route { Reply handle(Req q) throws Exception; }

    final Map<String, Session> tokens = new HashMap<>();
    final List<Member> members = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Map<String, String>> contacts = new ArrayList<>(), devices = new ArrayList<>();
    final Map<String, Integer> failing = new HashMap<>();
    final Map<String, String> answers = new HashMap<>();
    final Map<String, Route> routes = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    JsonObject seed;
    String androidVersion = "1.0.8", maintenance = "0", maintenanceMessage = "", lastOtp, lastResetPassword;
    boolean billingPays;
    int nextMemberId = 100, nextOrderId = 5001;
    private HttpServer server;

    /** Starts the stand-in on 127.0.0.1 (port 0 = any free port), seeded from seed.json. */
    public static StandIn start(int port) throws IOException {
        StandIn st = new StandIn();
        st.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        try {
            st.load(readSeed().replace("{base}", st.baseUrl()));
        } catch (IOException | RuntimeException e) {
            st.server.stop(0);
            throw e;
        }
        new Api(st).register(st.routes);
        st.server.createContext("/", st::handle);
        st.server.start();
        return st;
    }

    public static void main(String[] args) throws IOException {
        StandIn st = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend at " + st.baseUrl());
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/api/"; }

    public void stop() { server.stop(0); }

    // Test switches and state read by tests

    public synchronized void setBillingPays(boolean pays) { billingPays = pays; }

    public synchronized void setMaintenance(String maintenance, String message) {
        this.maintenance = maintenance;
        maintenanceMessage = message;
    }

    public synchronized void setAndroidVersion(String version) { androidVersion = version; }

    /** The next request to this path (relative to baseUrl, e.g. "common/home") gets HTTP 500. */
    public synchronized void failNext(String path) { failNext(path, 500); }

    /** The next request to this path gets this status: an error body, or none for 204 (success, no body). */
    public synchronized void failNext(String path, int status) { failing.put(path.replaceFirst("^/?(api/)?", ""), status); }

    /** The next request to this path gets HTTP 200 with this JSON body. */
    public synchronized void answerNext(String path, String json) { answers.put(path.replaceFirst("^/?(api/)?", ""), json); }

    public synchronized String lastOtp() { return lastOtp; }

    public synchronized String lastResetPassword() { return lastResetPassword; }

    public synchronized Member member(String email) {
        for (Member m : members) if (m.email.equalsIgnoreCase(email)) return m;
        return null;
    }

    public synchronized List<Map<String, String>> contactMessages() { return new ArrayList<>(contacts); }

    /** Forms posted to notification, each with the member's "email" added (or "" without a member). */
    public synchronized List<Map<String, String>> deviceSettings() { return new ArrayList<>(devices); }

    public synchronized List<Order> orders() { return new ArrayList<>(orders); }

    // Seed

    static String readSeed() throws IOException {
        Path p = Paths.get(System.getProperty("standin.seed", "stubs/backend/seed.json"));
        if (Files.exists(p)) return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        try (InputStream in = StandIn.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json not found at " + p.toAbsolutePath());
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    void load(String json) {
        seed = new JsonParser().parse(json).getAsJsonObject();
        members.addAll(GSON.<List<Member>>fromJson(seed.get("members"), new TypeToken<List<Member>>() {}.getType()));
    }

    // HTTP

    void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                r = dispatch(ex, new String(body, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            System.out.println("  500: " + e);
            r = json(500, o("error", errors("Internal server error")));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        for (Map.Entry<String, String> h : r.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    Reply dispatch(HttpExchange ex, String body) throws Exception {
        String raw = ex.getRequestURI().getRawPath();
        if (!raw.startsWith("/api/")) return json(404, o("error", errors("Not found")));
        String path = raw.substring(5);
        Integer failure = failing.remove(path);
        if (failure != null) return failure == 204 ? new Reply(204, "application/json; charset=utf-8", new byte[0])
                : json(failure, o("error", errors(failure == 500 ? "Internal server error" : "Request failed")));
        String answer = answers.remove(path);
        if (answer != null) return new Reply(200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        if (ex.getRequestMethod().equals("GET") && path.startsWith("files/")) return file(path.substring(6));
        if (path.equals("order/success") || path.equals("order/failure"))
            return new Reply(200, "text/html; charset=utf-8", ("<html><body><p>Payment " + (path.endsWith("success")
                    ? "successful" : "failed") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        Route route = routes.get(ex.getRequestMethod() + " " + path);
        if (route == null) return json(404, o("error", errors("Not found")));
        Req q = new Req();
        q.method = ex.getRequestMethod();
        q.path = path;
        q.body = body;
        q.headers = ex.getRequestHeaders();
        q.query = params(ex.getRequestURI().getRawQuery());
        String type = q.headers.getFirst("Content-Type");
        q.form = type != null && type.contains("x-www-form-urlencoded") ? params(body) : new HashMap<>();
        for (String v : authorizations(q.headers)) {
            if (v.regionMatches(true, 0, "Bearer ", 0, 7) && tokens.containsKey(v.substring(7).trim())) {
                q.token = v.substring(7).trim();
                q.s = tokens.get(q.token);
                break;
            }
        }
        if (q.s == null && !path.equals("token/getToken")) return json(401, o("error", errors("Unauthorized")));
        return route.handle(q);
    }

    static List<String> authorizations(Headers h) {
        List<String> all = new ArrayList<>();
        if (h.get("Authorization") != null)
            for (String v : h.get("Authorization")) for (String part : v.split(",")) all.add(part.trim());
        return all;
    }

    static Map<String, String> params(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    boolean basicOk(Headers h) {
        for (String v : authorizations(h)) {
            if (!v.regionMatches(true, 0, "Basic ", 0, 6)) continue;
            try {
                if (SECRETS.contains(new String(Base64.getDecoder().decode(v.substring(6).trim()), StandardCharsets.UTF_8)))
                    return true;
            } catch (IllegalArgumentException e) {
                // not base64: not these credentials
            }
        }
        return false;
    }

    // Envelope and JSON helpers

    /** Builds a JSON object from key/value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            j.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return j;
    }

    static JsonArray errors(String... msgs) {
        JsonArray a = new JsonArray();
        for (String m : msgs) a.add(m);
        return a;
    }

    static Reply json(int status, JsonElement j) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(j).getBytes(StandardCharsets.UTF_8));
    }

    static Reply ok(JsonElement data) { return json(200, o("success", 1, "error", errors(), "data", data)); }

    static Reply fail(String msg) { return json(200, o("success", 0, "error", errors(msg), "data", null)); }

    // Placeholder files

    static Reply file(String name) throws IOException {
        if (name.endsWith(".png")) return new Reply(200, "image/png", png(0x808080 | (name.hashCode() & 0x7f7f7f)));
        if (name.endsWith(".pdf")) return new Reply(200, "application/pdf", pdf());
        return json(404, o("error", errors("Not found")));
    }

    /** A 16x16 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            pixels.write(0);
            for (int x = 0; x < 16; x++) pixels.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(pixels.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** A one-page PDF saying "The Quarry". */
    static byte[] pdf() {
        String text = "BT /F1 18 Tf 20 40 Td (The Quarry) Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
