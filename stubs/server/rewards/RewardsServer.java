// Stand-in for the app's rewards server, for runs and tests here; not the real service.
// The HTTP side: the JDK's HttpServer on 127.0.0.1, form/query parameters, HTTP Basic
// user_id:token, the JSON answer ({"result_type": null or an error code, "output": ...}) and the
// barcode PNG. The work of each call is in Rewards. Seeded from stubs/server/seed.json, a path
// relative to the working directory (the project root, as for Maven and surefire).
//
//   java -cp <classes>:<android-all jar>:<zxing core jar> rewards.RewardsServer [port]
//   tests: RewardsServer s = RewardsServer.start(0); ... s.port() ... s.stop();
package rewards;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes every request through one handler. The barcode path answers with a PNG or a plain-text
 * status. Every other known path answers with JSON, and a call that ends in a Rewards failure
 * still gets status 200, with its code in result_type. Each start builds a new Rewards from the
 * seed, so tests that start their own server get state of their own.
 */
public final class RewardsServer {

    /** The seed, relative to the project root (the working directory). */
    static final Path SEED = Path.of("stubs", "server", "seed.json");

    private static final String LOCATION = "/LocationServlet/LocationServlet";
    private static final String BARCODE = "/BarcodeGeneratorServlet/barcode";

    private final Rewards rewards;
    private final HttpServer http;
    private final ExecutorService pool;

    private RewardsServer(Rewards rewards, HttpServer http, ExecutorService pool) {
        this.rewards = rewards;
        this.http = http;
        this.pool = pool;
    }

    /** Starts a server on 127.0.0.1 with fresh state from the seed; port 0 takes any free port. */
    public static RewardsServer start(int port) throws IOException {
        Rewards rewards = new Rewards(SEED);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "rewards-stand-in");
            t.setDaemon(true);
            return t;
        });
        RewardsServer server = new RewardsServer(rewards, http, pool);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    /** The port it listens on. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** Stops listening and ends its threads. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        RewardsServer server = start(port);
        System.out.println("Rewards stand-in listening on http://127.0.0.1:" + server.port());
        // HttpServer's own dispatcher thread keeps the JVM running until it is killed.
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = params(ex);
            if (path.equals(BARCODE)) {
                barcode(ex, params);
            } else {
                sendJson(ex, answer(path, ex.getRequestHeaders().getFirst("Authorization"), params));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendText(ex, 500, "stand-in error: " + e);
            } catch (IOException | RuntimeException ignored) {
                // the answer had already begun
            }
        } finally {
            ex.close();
        }
    }

    /** The JSON answer of one call. */
    private JSONObject answer(String path, String authorization, Map<String, String> p) throws JSONException {
        Object output;
        try {
            switch (path) {
                case "/Mobile/handshake" -> output = rewards.handshake(p);
                case "/Mobile/authenticateUser" -> output = rewards.authenticateUser(p);
                case "/User/lostPassword" -> output = rewards.lostPassword(p);
                case "/Mobile/createUser" -> output = rewards.createUser(p);
                case LOCATION -> output = rewards.location(p);
                default -> {
                    int user = authenticate(authorization);
                    output = switch (path) {
                        case "/Mobile/cardsGetAllForUser" -> rewards.cardsGetAllForUser(user, p);
                        case "/Card/unbind" -> rewards.unbind(user, p);
                        case "/Mobile/cardAddOTH" -> rewards.cardAddOTH(user, p);
                        case "/Card/update" -> rewards.cardUpdate(user, p);
                        case "/Card/validate" -> rewards.validate(user, p);
                        case "/Mobile/getAvailableCreditAndAvailableItems" -> rewards.availableItems(user, p);
                        case "/Mobile/purchaseCard" -> rewards.purchaseCard(user, p);
                        case "/User/update" -> rewards.userUpdate(user, p);
                        default -> throw new IllegalStateException("no call for " + path);
                    };
                }
            }
        } catch (Rewards.Failure f) {
            return new JSONObject().put("result_type", f.code).put("output", f.output);
        }
        return new JSONObject().put("result_type", JSONObject.NULL).put("output", output);
    }

    /** The user named by HTTP Basic user_id:token, else INV_CREDENTIAL. */
    private int authenticate(String authorization) throws Rewards.Failure, JSONException {
        String user = null;
        String token = null;
        if (authorization != null && authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                String pair = new String(Base64.getMimeDecoder().decode(authorization.substring(6).trim()),
                        StandardCharsets.UTF_8);
                int colon = pair.indexOf(':');
                if (colon >= 0) {
                    user = pair.substring(0, colon);
                    token = pair.substring(colon + 1);
                }
            } catch (IllegalArgumentException e) {
                // not Base64: no credentials
            }
        }
        return rewards.authenticate(user, token);
    }

    /** GET /BarcodeGeneratorServlet/barcode?id=CARD_ID: a Code 128 PNG of the card's number. */
    private void barcode(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        int user;
        try {
            user = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
        } catch (Rewards.Failure f) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"rewards\"");
            sendText(ex, 401, "missing or wrong user_id:token");
            return;
        }
        String number = rewards.cardNumberFor(user, p.get("id"));
        if (number == null) {
            sendText(ex, 404, "no such card for this user");
            return;
        }
        BitMatrix m;
        try {
            m = new MultiFormatWriter().encode(number, BarcodeFormat.CODE_128, 300, 80);
        } catch (WriterException | IllegalArgumentException e) {
            sendText(ex, 422, "card number cannot be drawn as Code 128: " + e.getMessage());
            return;
        }
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                image.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    /** Query parameters, then (for a POST) the form body's, decoded in the body's charset. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decodeInto(p, ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
        if (ex.getRequestMethod().equals("POST")) {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            // UrlEncodedFormEntity (the app's) names its charset; UTF-8 when none is named.
            Charset charset = charsetOf(ex.getRequestHeaders().getFirst("Content-Type"));
            decodeInto(p, new String(body, StandardCharsets.ISO_8859_1), charset);
        }
        return p;
    }

    private static void decodeInto(Map<String, String> p, String encoded, Charset charset) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
        }
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String t = part.trim();
                if (t.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(t.substring(8).replace("\"", "").trim());
                    } catch (IllegalArgumentException e) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static void sendJson(HttpExchange ex, JSONObject answer) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
