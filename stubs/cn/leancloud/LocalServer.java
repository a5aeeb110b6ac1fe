// Stand-in for the arena's cloud object store (the LeanCloud REST API at https://avoscloud.com/1.1/classes/...):
// an HTTP server on 127.0.0.1 that keeps objects in memory, per class. It answers the requests the arena sends:
// POST /1.1/classes/<class> creates an object ({objectId, createdAt}); PUT /1.1/classes/<class>/<id> updates one
// ({updatedAt}); GET /1.1/classes/<class>?where=...&order=...&limit=... finds them ({results: [...]}), where is
// {"<field>":{"$lte"|"$gte":n}}, order is a field, "-" before it for descending. It holds nothing it was not sent.
// The game is pointed at it by the system property kom.cloud (com.xy.kom.volley.VolleyUtil, README).
package cn.leancloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalServer {
    private static final String PATH = "/1.1/classes/";

    private final HttpServer mServer;
    /** objects by class name, each by objectId */
    private final Map<String, Map<String, JSONObject>> mClasses = new HashMap<>();
    private int mNextId = 1;

    /** Starts a server on 127.0.0.1 at the given port (0: a free one). */
    public LocalServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext(PATH, this::handle);
        mServer.start();
    }

    /** the base URL that stands for https://avoscloud.com, the value for kom.cloud */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** the objects of a class, in the order they were created */
    public synchronized List<JSONObject> objects(String className) {
        Map<String, JSONObject> objects = mClasses.get(className);
        return objects == null ? new ArrayList<>() : new ArrayList<>(objects.values());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
        Map<String, JSONObject> objects = mClasses.get(path[0]);
        if (objects == null) {
            objects = new LinkedHashMap<>();
            mClasses.put(path[0], objects);
        }
        String now = now();
        int status = 200;
        String answer;
        try {
            JSONObject json = new JSONObject();
            String method = exchange.getRequestMethod();
            if (method.equals("POST") && path.length == 1) {
                JSONObject object = new JSONObject(read(exchange.getRequestBody()));
                String id = String.format(Locale.US, "%024x", mNextId++);
                object.put("objectId", id).put("createdAt", now).put("updatedAt", now);
                objects.put(id, object);
                json.put("objectId", id).put("createdAt", now);
                status = 201;
            } else if (method.equals("PUT") && path.length == 2 && objects.containsKey(path[1])) {
                JSONObject fields = new JSONObject(read(exchange.getRequestBody()));
                JSONObject object = objects.get(path[1]);
                for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    object.put(key, fields.get(key));
                }
                object.put("updatedAt", now);
                json.put("updatedAt", now);
            } else if (method.equals("GET") && path.length == 1) {
                json.put("results", find(objects, query(exchange.getRequestURI().getRawQuery())));
            } else {
                status = 404;
                json.put("code", 101).put("error", "Object not found.");
            }
            answer = json.toString();
        } catch (Exception e) {
            status = 400;
            answer = "{\"code\":107,\"error\":\"Malformed request.\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** the objects that match where ($lte/$gte on a number), sorted by order, at most limit of them */
    private static JSONArray find(Map<String, JSONObject> objects, Map<String, String> query) throws Exception {
        JSONObject where = new JSONObject(query.containsKey("where") ? query.get("where") : "{}");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject object : objects.values()) {
            boolean match = true;
            for (Iterator<String> keys = where.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each where value must be an object: a plain value, which the cloud API takes as
                // an equality test, throws here and the request gets the 400 answer, and operators
                // other than $lte and $gte, such as $lt or $ne, are ignored and so match every
                // object.
                JSONObject cond = where.getJSONObject(key);
                double value = object.optDouble(key);
                if (Double.isNaN(value) || cond.has("$lte") && value > cond.getDouble("$lte")
                        || cond.has("$gte") && value < cond.getDouble("$gte")) {
                    match = false;
                }
            }
            if (match) {
                found.add(object);
            }
        }
        String order = query.get("order");
        if (order != null) {
            boolean descending = order.startsWith("-");
            // The whole order string is one key here, so a comma list of keys, which the cloud API
            // sorts by in turn, names no field; every value is then NaN, Double.compare finds them
            // equal, and the stable sort keeps the creation order.
            String key = descending ? order.substring(1) : order;
            found.sort((a, b) -> (descending ? -1 : 1) * Double.compare(a.optDouble(key), b.optDouble(key)));
        }
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 100;
        return new JSONArray(found.subList(0, Math.min(limit, found.size())));
    }

    /** the query's parameters, URL-decoded; empty parts (as of "&&") are skipped */
    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    params.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
