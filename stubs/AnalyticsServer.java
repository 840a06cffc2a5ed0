/*
 * Stand-in for the SDK's two analytics servers, the init server and the events server, for runs
 * and tests on this machine. It listens on 127.0.0.1 only.
 *
 *   java stubs/AnalyticsServer.java PORT [SESSION_INTERVAL_MS [HEARTBEAT_INTERVAL_MS]]
 *
 * GET  /analytics/v<version>?appKey=..&auId=..[&ar=..][&iap=..]  the init configuration
 * POST /analytics/r<version>?appKey=..                           keeps the pushed app resources and IAP settings
 * POST /events                                                    keeps one events batch
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsServer {

    private static final String EVENTS_PATH = "/events";

    private final HttpServer mServer;
    private final long mSessionIntervalMS;
    private final long mHeartbeatIntervalMS;
    /** The JSON text pushed for each app key and part ("ar" or "iap"). */
    private final Map<String, String> mPushedData = new ConcurrentHashMap<>();
    /** One line per request: method, path with query, body. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The body of every events batch received. */
    public final List<String> batches = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        long sessionIntervalMS = args.length > 1 ? Long.parseLong(args[1]) : 600000;
        long heartbeatIntervalMS = args.length > 2 ? Long.parseLong(args[2]) : 300000;
        AnalyticsServer server = start(port, sessionIntervalMS, heartbeatIntervalMS);
        System.out.println("analytics stand-in listening on http://127.0.0.1:" + server.getPort());
    }

    public static AnalyticsServer start(int port, long sessionIntervalMS, long heartbeatIntervalMS) throws IOException {
        return new AnalyticsServer(port, sessionIntervalMS, heartbeatIntervalMS);
    }

    private AnalyticsServer(int port, long sessionIntervalMS, long heartbeatIntervalMS) throws IOException {
        mSessionIntervalMS = sessionIntervalMS;
        mHeartbeatIntervalMS = heartbeatIntervalMS;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String line = method + " " + exchange.getRequestURI() + " " + body;
        requests.add(line);
        System.out.println(line);

        Map<String, String> params = parseQuery(query);
        int code = 200;
        String answer = "";
        if ("GET".equals(method) && path.startsWith("/analytics/v")) {
            String appKey = params.get("appKey");
            answer = "{\"st\":" + mSessionIntervalMS + ",\"hb\":" + mHeartbeatIntervalMS + ",\"s\":true"
                    + ",\"oc\":\"http://127.0.0.1:" + getPort() + EVENTS_PATH + "\""
                    + ",\"he\":{\"ar\":" + isHashKnown(appKey, "ar", params.get("ar"))
                    + ",\"iap\":" + isHashKnown(appKey, "iap", params.get("iap")) + "}}";
        } else if ("POST".equals(method) && path.startsWith("/analytics/r")) {
            String hashExist = member(body, "he");
            for (String part : new String[]{"ar", "iap"}) {
                String data = hashExist == null ? null : member(hashExist, part);
                if (data != null) {
                    mPushedData.put(params.get("appKey") + "/" + part, data);
                }
            }
        } else if ("POST".equals(method) && path.equals(EVENTS_PATH)) {
            batches.add(body);
        } else {
            code = 404;
        }

        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** True when no hash was sent, or when the data kept for that app key has this MD5. */
    private boolean isHashKnown(String appKey, String part, String hash) {
        if (hash == null) {
            return true;
        }
        String data = mPushedData.get(appKey + "/" + part);
        return data != null && md5(data).equals(hash);
    }

    private static String md5(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equal = pair.indexOf('=');
                if (equal > 0) {
                    params.put(pair.substring(0, equal), URLDecoder.decode(pair.substring(equal + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    /**
     * The JSON text of a member of the object text given, exactly as it was sent, or null when
     * the object has no such member.
     */
    private static String member(String object, String key) {
        int i = object.indexOf('{') + 1;
        while (i > 0 && i < object.length()) {
            i = skipSpace(object, i);
            if (i >= object.length() || object.charAt(i) != '"') {
                return null;
            }
            int keyEnd = valueEnd(object, i);
            String name = object.substring(i + 1, keyEnd - 1);
            int valueStart = skipSpace(object, object.indexOf(':', keyEnd) + 1);
            int valueEnd = valueEnd(object, valueStart);
            if (name.equals(key)) {
                return object.substring(valueStart, valueEnd);
            }
            i = skipSpace(object, valueEnd) + 1;
        }
        return null;
    }

    private static int skipSpace(String text, int i) {
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        return i;
    }

    /** The index after the JSON value that starts at i: a string, an object, an array or a literal. */
    private static int valueEnd(String text, int i) {
        int depth = 0;
        boolean inString = false;
        for (int j = i; j < text.length(); j++) {
            char c = text.charAt(j);
            if (inString) {
                if (c == '\\') {
                    j++;
                } else if (c == '"') {
                    inString = false;
                    if (depth == 0) {
                        return j + 1;
                    }
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                if (depth == 0) {
                    return j;
                }
                depth--;
                if (depth == 0) {
                    return j + 1;
                }
            } else if (depth == 0 && (c == ',' || Character.isWhitespace(c))) {
                return j;
            }
        }
        return text.length();
    }
}
