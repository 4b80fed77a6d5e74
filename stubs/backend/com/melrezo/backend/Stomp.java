// Stand-in for the app's server: one STOMP 1.2 websocket connection at /ws.
package com.melrezo.backend;

import org.eclipse.jetty.websocket.api.Callback;
import org.eclipse.jetty.websocket.api.Session;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Frames "COMMAND\nheader:value\n\nbody\0" in text messages. CONNECT (header username) gets
 * CONNECTED with heart-beat 0,0; SUBSCRIBE keeps destination by id; a receipt header gets RECEIPT;
 * a bare end of line is a heart-beat. deliver() sends MESSAGE to each subscription to
 * /user/<username>~<n>/reply2.
 */
public class Stomp implements Session.Listener.AutoDemanding {

    private static final AtomicLong MESSAGE_IDS = new AtomicLong();

    private final BackendServer server;
    private final Map<String, String> subscriptions = new ConcurrentHashMap<>();
    private Session session;
    private String username;

    Stomp(BackendServer server) {
        this.server = server;
    }

    @Override
    public void onWebSocketOpen(Session session) {
        this.session = session;
        server.stomps.add(this);
    }

    @Override
    public void onWebSocketClose(int statusCode, String reason) {
        server.stomps.remove(this);
    }

    @Override
    public void onWebSocketText(String text) {
        // Frames are split at each NUL and any content-length header is ignored, so unlike STOMP
        // 1.2 a frame body here cannot hold a NUL.
        for (String frame : text.split("\0")) {
            frame = frame.replaceFirst("^[\r\n]+", "");
            if (!frame.isEmpty()) frame(frame);
        }
    }

    private void frame(String frame) {
        String[] lines = frame.split("\r?\n\r?\n", 2)[0].split("\r?\n");
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) headers.putIfAbsent(lines[i].substring(0, colon), lines[i].substring(colon + 1));
        }
        switch (lines[0]) {
            case "CONNECT":
            case "STOMP":
                username = headers.get("username");
                send("CONNECTED\nversion:1.2\nheart-beat:0,0\n\n");
                BackendServer.log("STOMP connected: " + username);
                break;
            case "SUBSCRIBE":
                subscriptions.put(String.valueOf(headers.get("id")), String.valueOf(headers.get("destination")));
                break;
            case "UNSUBSCRIBE":
                subscriptions.remove(String.valueOf(headers.get("id")));
                break;
            case "DISCONNECT":
                break;
            default:
                // SEND, ACK, NACK and the transaction frames get this ERROR here and the
                // connection stays open, unlike STOMP 1.2, where a server handles them and closes
                // the connection after sending an ERROR.
                send("ERROR\nmessage:unsupported frame " + lines[0] + "\n\n");
                return;
        }
        // After a DISCONNECT with a receipt the client closes the connection.
        if (headers.containsKey("receipt")) send("RECEIPT\nreceipt-id:" + headers.get("receipt") + "\n\n");
        else if ("DISCONNECT".equals(lines[0])) session.close();
    }

    void deliver(String user, String body) {
        subscriptions.forEach((id, destination) -> {
            if (destination.toLowerCase().startsWith(("/user/" + user + "~").toLowerCase()) && destination.endsWith("/reply2")) {
                send("MESSAGE\ndestination:" + destination + "\nsubscription:" + id + "\nmessage-id:" + MESSAGE_IDS.incrementAndGet()
                        + "\ncontent-type:text/plain\ncontent-length:" + body.getBytes(StandardCharsets.UTF_8).length
                        + "\n\n" + body);
            }
        });
    }

    private void send(String frame) {
        Session s = session;
        if (s != null && s.isOpen()) s.sendText(frame + "\0", Callback.NOOP);
    }
}
