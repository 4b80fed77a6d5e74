// Stand-in for the app's server: the REST paths, the media store and the STOMP websocket on one port.
package com.melrezo.backend;

import com.google.gson.Gson;

import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.websocket.server.WebSocketUpgradeHandler;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Started by main (port argument, default 8080) or in-process by tests through start(port); the
 * store field holds everything the server keeps (read it under synchronized (store)).
 */
public class BackendServer {

    static final Gson GSON = new Gson();

    public final Store store = new Store();
    final Set<Stomp> stomps = ConcurrentHashMap.newKeySet();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final byte[] key = new byte[32];
    private Server server;

    interface Route {
        Object handle(Call c) throws Exception;
    }

    /** One request: the member its JWT names (null without one), the JWT, the path tail of a {variable} route, the body. */
    static final class Call {
        final Store.Member me;
        final String token;
        final String arg;
        final String body;

        Call(Store.Member me, String token, String arg, String body) {
            this.me = me;
            this.token = token;
            this.arg = arg;
            this.body = body;
        }

        <T> T body(Class<T> type) {
            T t = GSON.fromJson(body, type);
            if (t == null) throw new Fail(400);
            return t;
        }
    }

    /** Ends a request with an HTTP error status. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).server.join();
    }

    public static BackendServer start(int port) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BackendServer b = new BackendServer();
        new SecureRandom().nextBytes(b.key);
        AccountHandlers.register(b);
        ProfileHandlers.register(b);
        ListHandlers.register(b);
        ChatHandlers.register(b);
        b.server = new Server(new InetSocketAddress("127.0.0.1", port));
        ContextHandler context = new ContextHandler("/");
        WebSocketUpgradeHandler ws = WebSocketUpgradeHandler.from(b.server, context, container -> {
            // No idle timeout: the server asks for no heart-beats (see Stomp).
            container.setIdleTimeout(Duration.ZERO);
            container.addMapping("/ws", (rq, rs, cb) -> {
                rq.getSubProtocols().stream().filter(p -> p.startsWith("v1")).reduce((x, y) -> y)
                        .ifPresent(rs::setAcceptedSubProtocol);
                return new Stomp(b);
            });
        });
        ws.setHandler(b.new Http());
        context.setHandler(ws);
        b.server.setHandler(context);
        b.server.start();
        log("listening on 127.0.0.1:" + b.port());
        return b;
    }

    public int port() {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public void stop() throws Exception {
        server.stop();
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    /** A path ending in "/" takes the rest of the request path as its {variable}. */
    void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    private final class Http extends Handler.Abstract {
        @Override
        public boolean handle(Request rq, Response rs, Callback cb) throws Exception {
            String path = rq.getHttpURI().getDecodedPath().substring(1);
            String method = rq.getMethod();
            ByteBuffer in = Content.Source.asByteBuffer(rq);
            byte[] body = new byte[in.remaining()];
            in.get(body);
            int status = 200;
            byte[] out;
            String type = "application/json; charset=utf-8";
            try {
                if (path.startsWith("storage/") && "PUT".equals(method)) {
                    store.media.put(path.substring(8), body);
                    log("stored " + path.substring(8) + " (" + body.length + " bytes)");
                    out = new byte[0];
                } else if (path.startsWith("media/") && "GET".equals(method)) {
                    out = store.media.get(path.substring(6));
                    if (out == null) throw new Fail(404);
                    type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
                } else {
                    out = GSON.toJson(dispatch(method, path, rq.getHeaders().get(HttpHeader.AUTHORIZATION),
                            new String(body, StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
                }
            } catch (Fail f) {
                status = f.status;
                out = new byte[0];
            } catch (Exception e) {
                log(method + " " + path + " failed: " + e);
                status = e instanceof com.google.gson.JsonParseException ? 400 : 500;
                out = new byte[0];
            }
            if (status != 200) log(method + " /" + path + " -> " + status);
            rs.setStatus(status);
            rs.getHeaders().put(HttpHeader.CONTENT_TYPE, type);
            rs.write(true, ByteBuffer.wrap(out), cb);
            return true;
        }
    }

    private Object dispatch(String method, String path, String authorization, String body) throws Exception {
        Route route = routes.get(method + " " + path);
        String arg = null;
        if (route == null) {
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                String p = e.getKey().substring(e.getKey().indexOf(' ') + 1);
                if (p.endsWith("/") && e.getKey().startsWith(method + " ") && path.startsWith(p) && path.length() > p.length()) {
                    route = e.getValue();
                    arg = path.substring(p.length());
                }
            }
        }
        if (route == null) throw new Fail(404);
        synchronized (store) {
            Store.Member me = member(authorization);
            if (me == null && path.startsWith("rest/secured/")) throw new Fail(401);
            return route.handle(new Call(me, me == null ? null : authorization.substring(7).trim(), arg, body));
        }
    }

    /*---------------- JWT: HS256 over {"sub": username, "uid": member id, "iat": seconds, "logouts": count} ----------------*/

    String jwt(Map<String, Object> claims) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String signed = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        return signed + "." + b64.encodeToString(sign(signed));
    }

    private byte[] sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The member a valid "Bearer" JWT names, issued since the member's last logout, or null. */
    Store.Member member(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        String token = authorization.substring(7).trim();
        String[] parts = token.split("\\.");
        if (parts.length != 3) return null;
        try {
            byte[] sig = Base64.getUrlDecoder().decode(parts[2]);
            if (!MessageDigest.isEqual(sig, sign(parts[0] + "." + parts[1]))) return null;
            Map<?, ?> claims = GSON.fromJson(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8), Map.class);
            Store.Member m = store.members.get(((Number) claims.get("uid")).longValue());
            return m != null && ((Number) claims.get("logouts")).intValue() == m.logouts ? m : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
