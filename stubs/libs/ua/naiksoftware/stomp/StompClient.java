// Stand-in for StompProtocolAndroid's StompClient: a STOMP 1.2 client over an OkHttp WebSocket, with
// heart-beats and one SUBSCRIBE per topic() subscriber.
package ua.naiksoftware.stomp;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompHeader;
import ua.naiksoftware.stomp.dto.StompMessage;

public class StompClient {

    private static final Pattern BLANK_LINE = Pattern.compile("\r?\n\r?\n");

    private final String url;
    private final Subject<LifecycleEvent> lifecycle = PublishSubject.<LifecycleEvent>create().toSerialized();
    private final Map<String, Object[]> subscriptions = new LinkedHashMap<>();
    private int clientHeartbeat;
    private int serverHeartbeat;
    private int nextId;
    private volatile WebSocket webSocket;
    private ScheduledExecutorService timer;
    private volatile boolean connected;
    private volatile long lastReceived;

    StompClient(String url) {
        this.url = url;
    }

    public StompClient withClientHeartbeat(int ms) {
        clientHeartbeat = ms;
        return this;
    }

    public StompClient withServerHeartbeat(int ms) {
        serverHeartbeat = ms;
        return this;
    }

    public Flowable<LifecycleEvent> lifecycle() {
        return lifecycle.toFlowable(BackpressureStrategy.BUFFER);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Each call here gives its own SUBSCRIBE, while the library shares one subscription among all
     * topic() calls for the same destination.
     */
    public Flowable<StompMessage> topic(String destination) {
        return Flowable.create(emitter -> {
            String id;
            synchronized (this) {
                id = String.valueOf(nextId++);
                subscriptions.put(id, new Object[]{destination, emitter});
                if (connected) {
                    subscribe(id, destination);
                }
            }
            emitter.setCancellable(() -> {
                synchronized (this) {
                    if (subscriptions.remove(id) != null && connected) {
                        send("UNSUBSCRIBE", "id", id);
                    }
                }
            });
        }, BackpressureStrategy.BUFFER);
    }

    public synchronized void connect(List<StompHeader> headers) {
        List<String> connectHeaders = new ArrayList<>(Arrays.asList("accept-version", "1.2",
                "host", URI.create(url).getHost(), "heart-beat", clientHeartbeat + "," + serverHeartbeat));
        // A null header list throws here, while the library's connect treats null as no extra
        // headers.
        for (StompHeader header : headers) {
            connectHeaders.add(header.getKey());
            connectHeaders.add(header.getValue());
        }
        new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                webSocket = socket;
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED));
                send("CONNECT", connectHeaders.toArray(new String[0]));
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                receive(text);
            }

            @Override
            public void onMessage(WebSocket socket, ByteString bytes) {
                receive(bytes.utf8());
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                closed(LifecycleEvent.Type.CLOSED);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                closed(LifecycleEvent.Type.ERROR);
            }
        });
    }

    public synchronized void disconnect() {
        if (webSocket != null) {
            webSocket.close(1000, null);
        }
    }

    private void receive(String text) {
        lastReceived = System.currentTimeMillis();
        for (String frame : text.split("\0")) {
            frame = frame.replaceFirst("^[\r\n]+", "");
            if (frame.isEmpty()) {
                continue;
            }
            Matcher blankLine = BLANK_LINE.matcher(frame);
            boolean hasBody = blankLine.find();
            String[] lines = (hasBody ? frame.substring(0, blankLine.start()) : frame).split("\r?\n");
            String body = hasBody ? frame.substring(blankLine.end()) : "";
            Map<String, String> headers = new LinkedHashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    headers.putIfAbsent(unescape(lines[i].substring(0, colon)), unescape(lines[i].substring(colon + 1)));
                }
            }
            if ("CONNECTED".equals(lines[0])) {
                connected(headers.get("heart-beat"));
            } else if ("MESSAGE".equals(lines[0])) {
                deliver(headers.get("destination"), body);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized void deliver(String destination, String body) {
        for (Object[] subscription : subscriptions.values()) {
            if (subscription[0].equals(destination)) {
                ((FlowableEmitter<StompMessage>) subscription[1]).onNext(new StompMessage(body));
            }
        }
    }

    private synchronized void connected(String heartBeat) {
        connected = true;
        for (Map.Entry<String, Object[]> subscription : subscriptions.entrySet()) {
            subscribe(subscription.getKey(), (String) subscription.getValue()[0]);
        }
        String[] server = heartBeat == null ? new String[]{"0", "0"} : heartBeat.trim().split(",");
        long serverSends = Long.parseLong(server[0].trim());
        long serverWants = Long.parseLong(server[1].trim());
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "stomp-heartbeat");
            thread.setDaemon(true);
            return thread;
        });
        if (clientHeartbeat > 0 && serverWants > 0) {
            long every = Math.max(clientHeartbeat, serverWants);
            timer.scheduleAtFixedRate(() -> webSocket.send("\n"), every, every, TimeUnit.MILLISECONDS);
        }
        if (serverHeartbeat > 0 && serverSends > 0) {
            long every = Math.max(serverHeartbeat, serverSends);
            timer.scheduleAtFixedRate(() -> {
                if (System.currentTimeMillis() - lastReceived > 3 * every) {
                    lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.FAILED_SERVER_HEARTBEAT));
                    webSocket.cancel();
                }
            }, every, every, TimeUnit.MILLISECONDS);
        }
    }

    private synchronized void closed(LifecycleEvent.Type type) {
        connected = false;
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
        lifecycle.onNext(new LifecycleEvent(type));
    }

    private void subscribe(String id, String destination) {
        send("SUBSCRIBE", "id", id, "destination", destination);
    }

    private void send(String command, String... headers) {
        boolean escaped = !"CONNECT".equals(command);
        StringBuilder frame = new StringBuilder(command).append('\n');
        for (int i = 0; i < headers.length; i += 2) {
            frame.append(escaped ? escape(headers[i]) : headers[i]).append(':')
                    .append(escaped ? escape(headers[i + 1]) : headers[i + 1]).append('\n');
        }
        webSocket.send(frame.append("\n\0").toString());
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String value) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                out.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next == 'c' ? ':' : next);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
