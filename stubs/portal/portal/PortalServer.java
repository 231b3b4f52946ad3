/*
 * Stand-in for the school's portal server (not the real one), so that the app can run and be
 * tested here. It serves each endpoint path the app's HttpApi calls, computing the answers from
 * its state (seed.json) and the request, and the files in stubs/portal/files.
 */
package portal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class PortalServer {
    private final HttpServer server;
    private final Path dir;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Boolean> needsLogin = new HashMap<>();
    public final State state;

    public PortalServer(Path dir, int port) throws IOException {
        this.dir = dir;
        this.state = new State(dir.resolve("seed.json"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        Login.register(this);
        Common.register(this);
        Notices.register(this);
        Teachers.register(this);
        Booking.register(this);
        Schedule.register(this);
        Registration.register(this);
        Account.register(this);
        Home.register(this);
        Preferences.register(this);
        server.start();
    }

    /** Serves path, after a login unless login is false. */
    public void route(String path, boolean login, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        needsLogin.put(path, login);
    }

    /** The address the app's HttpApi.HOST is set to. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The address at which a file of stubs/portal/files is served. */
    public String fileUrl(String name) {
        return address() + "/files/" + name;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                // The root answers too, so that the app can read the clock from its Date header.
                send(exchange, path.equals("/") ? 200 : 404, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> params = form(exchange.getRequestBody().readAllBytes());
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                params.putAll(form(query.getBytes(StandardCharsets.UTF_8)));
            }
            String token = exchange.getRequestHeaders().getFirst("token");
            if (token == null) {
                token = params.get("token");
            }
            JSONObject student = state.studentOfToken(token);
            Object result;
            if (needsLogin.get(path) && student == null) {
                result = Reply.refuse(Reply.NOT_LOGGED_IN, "not logged in");
            } else {
                synchronized (state) {
                    result = endpoint.handle(new Req(params, student, state));
                }
            }
            JSONObject envelope = new JSONObject(true);
            if (result instanceof Reply) {
                envelope.put("code", ((Reply) result).code);
                envelope.put("data", ((Reply) result).data);
            } else {
                envelope.put("code", Reply.OK);
                envelope.put("data", result);
            }
            byte[] body = JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect)
                    .getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, "application/json;charset=UTF-8", body);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        Path file = dir.resolve("files").resolve(name).normalize();
        if (!file.startsWith(dir.resolve("files")) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /** Starts the stand-in alone: java portal.PortalServer [port], from the project root. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        PortalServer portal = new PortalServer(Paths.get(System.getProperty("portal.dir", "stubs/portal")), port);
        System.out.println("portal stand-in at " + portal.address());
    }
}
