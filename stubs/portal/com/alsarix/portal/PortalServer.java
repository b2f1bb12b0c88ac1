// Stand-in for the app's backend, which cannot be had here: one small HTTP server on the loopback
// that answers the app's paths (AppConfig's, scheme and host replaced) from PortalState.
package com.alsarix.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PortalServer {
    /** Path of AppConfig.BASE_URL. */
    public static final String BASE = "/ws/mobile/v5";

    /** Answers one path from the request's parameters with the reply body. */
    public interface Route {
        Object answer(Map<String, String> params);
    }

    public final PortalState state = new PortalState();
    public final Map<String, Route> routes = new HashMap<>();
    /** Paths whose requests are dropped unanswered, as a network failure. */
    public final Set<String> down = new HashSet<>();
    public HttpServer server;

    public PortalServer() {
        AuthRoutes.register(this);
        AccountRoutes.register(this);
        ListsRoutes.register(this);
        PayRoutes.register(this);
        DmtRoutes.register(this);
        KycRoutes.register(this);
        HomeRoutes.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts on the loopback address (localhost); port 0 takes a free port. */
    public static PortalServer start(int port) throws IOException {
        PortalServer portal = new PortalServer();
        portal.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        portal.server.createContext("/", portal::handle);
        portal.server.start();
        return portal;
    }

    /** A new portal with its seed state, answering on the same port (the app keeps its URLs). */
    public PortalServer renew() {
        PortalServer next = new PortalServer();
        next.server = server;
        server.removeContext("/");
        server.createContext("/", next::handle);
        return next;
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (down.contains(path)) {
            ex.close();
            return;
        }
        int code = 200;
        String body;
        Object answer = null;
        Map<String, String> params = new LinkedHashMap<>();
        try {
            parse(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] raw = ex.getRequestBody().readAllBytes();
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(raw, StandardCharsets.UTF_8), params);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(new String(raw, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), params);
            } else if (type.startsWith("application/json")) {
                parseJson(new String(raw, StandardCharsets.UTF_8), params);
            }
            Route route = routes.get(path);
            if (route == null) {
                code = 404;
                body = Json.status("ERROR", "Unknown path " + path).toString();
            } else {
                synchronized (state) {
                    answer = route.answer(params);
                    body = String.valueOf(answer);
                }
            }
        } catch (Exception e) {
            code = 500;
            body = Json.status("ERROR", String.valueOf(e)).toString();
        }
        Map<String, String> shown = new LinkedHashMap<>(params);
        for (String secret : new String[]{"pwd", "otp", "pin", "oldpassword", "newpassword"}) {
            shown.computeIfPresent(secret, (k, v) -> "***");
        }
        shown.replaceAll((k, v) -> v != null && v.length() > 200 ? v.length() + " chars" : v);
        System.err.println("portal " + ex.getRequestMethod() + " " + path + " " + shown + " -> " + code);
        byte[] out = answer instanceof byte[] ? (byte[]) answer : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/jpeg" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The text parts of a multipart body (file parts are kept as their file name). */
    static void parseMultipart(String body, String boundary, Map<String, String> into) {
        for (String part : body.split("--" + boundary.replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4).replaceAll("\r\n$", "");
            into.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** The string, number and boolean members of a flat JSON object body. */
    static void parseJson(String body, Map<String, String> into) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("\"([^\"]+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-0-9.]+|true|false)").matcher(body);
        while (m.find()) {
            into.put(m.group(1), m.group(3) != null ? m.group(3) : m.group(2));
        }
    }

    public static void main(String[] args) throws IOException {
        PortalServer portal = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(portal.url());
    }
}
