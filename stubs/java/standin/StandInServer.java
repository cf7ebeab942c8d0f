/*
 * Stand-in for the game server and the platform API server, neither of which is rebuilt here: one
 * small HTTP server on loopback whose plain answers are computed from each form POST.
 *   /game/login  userID, token: the account for the userID; refused without a token.
 *   /game/order  userID, productID, money, ...: a new order ID; refused when one of those lacks.
 *   /api/...     data={method: {...}}: the answer under the method's key, for getSdkLogOutAdv
 *                (isSuccess and the advert in results) and uploadUserPlayLog (a code).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
    public static final int PORT = 8642;
    private static final AtomicLong nextOrder = new AtomicLong(1);
    private static HttpServer server;

    /**
     * Starts the server on loopback at PORT, once per process.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String path = exchange.getRequestURI().getPath();
                    Map<String, String> form = readForm(exchange.getRequestBody());
                    JSONObject reply;
                    if (path.equals("/game/login")) {
                        reply = gameLogin(form);
                    } else if (path.equals("/game/order")) {
                        reply = gameOrder(form);
                    } else if (path.startsWith("/api/")) {
                        reply = api(new JSONObject(form.get("data")));
                    } else {
                        reply = null;
                    }
                    System.out.println("stand-in server: " + path + " " + form + " -> " + reply);
                    respond(exchange, reply == null ? 404 : 200, reply == null ? "" : reply.toString());
                } catch (Exception e) {
                    respond(exchange, 400, String.valueOf(e));
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static JSONObject gameLogin(Map<String, String> form) throws JSONException {
        String userID = form.get("userID");
        if (isEmpty(userID) || isEmpty(form.get("token"))) {
            return refuse("login needs userID and token");
        }
        return new JSONObject().put("state", 1)
                .put("data", new JSONObject().put("userID", userID).put("username", "player" + userID));
    }

    private static JSONObject gameOrder(Map<String, String> form) throws JSONException {
        if (isEmpty(form.get("userID")) || isEmpty(form.get("productID")) || isEmpty(form.get("money"))) {
            return refuse("order needs userID, productID and money");
        }
        String orderID = form.get("userID") + "-" + nextOrder.getAndIncrement();
        return new JSONObject().put("state", 1).put("data", new JSONObject().put("orderID", orderID));
    }

    private static JSONObject api(JSONObject data) throws JSONException {
        String method = data.keys().next();
        JSONObject fields = data.getJSONObject(method);
        JSONObject answer = new JSONObject();
        if (method.endsWith("getSdkLogOutAdv")) {
            String packageId = fields.optString("packageId");
            answer.put("isSuccess", true).put("results", new JSONObject()
                    .put("title", "advert for " + packageId)
                    .put("image_url", "http://localhost:" + PORT + "/adv/" + packageId + ".png")
                    .put("link_url", "http://localhost:" + PORT + "/adv/" + packageId));
        } else if (method.endsWith("uploadUserPlayLog")) {
            answer.put("code", 200);
        } else {
            return null;
        }
        return new JSONObject().put(method, answer);
    }

    private static JSONObject refuse(String msg) throws JSONException {
        return new JSONObject().put("state", 0).put("msg", msg);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            body.write(buf, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    public static void respond(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        // The clients read replies through android-async-http's binary handler, which takes only
        // its allowed types.
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
