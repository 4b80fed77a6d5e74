// Stand-in for Firebase Realtime Database: one in-process tree shared by every getInstance(), with
// ".info/connected", onDisconnect writes run by goOffline, and listeners called on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final String CONNECTED = ".info/connected";
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final Map<String, Object> root = new TreeMap<>();
    private final List<Object[]> listeners = new ArrayList<>();
    private final List<Object[]> disconnectWrites = new ArrayList<>();
    /**
     * Starts false and turns true only on goOnline, whereas Firebase connects on its own when
     * first used.
     */
    private boolean connected;
    private long lastPushId;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, String.join("/", segments(path)));
    }

    public synchronized void goOnline() {
        connected = true;
        notifyChanges();
    }

    public synchronized void goOffline() {
        if (!connected) {
            return;
        }
        // Only goOffline runs these writes; Firebase's server also runs them when the app dies or
        // loses its connection.
        for (Object[] write : disconnectWrites) {
            apply((String) write[0], write[1]);
        }
        disconnectWrites.clear();
        connected = false;
        notifyChanges();
    }

    synchronized String pushId() {
        lastPushId = Math.max(System.currentTimeMillis() * 1000, lastPushId + 1);
        return "-" + Long.toString(lastPushId, 36);
    }

    synchronized void write(String path, Object value) {
        apply(path, value);
        notifyChanges();
    }

    synchronized void onDisconnect(String path, Object value) {
        disconnectWrites.add(new Object[]{path, value});
    }

    synchronized void listen(String path, ValueEventListener listener, boolean keep) {
        Object value = copy(valueAt(path));
        if (keep) {
            listeners.add(new Object[]{path, listener, value});
        }
        deliver(listener, value);
    }

    /**
     * Drops the listener from every path, whereas Firebase removes it only from the reference it
     * is called on.
     */
    synchronized void unlisten(ValueEventListener listener) {
        listeners.removeIf(entry -> entry[1] == listener);
    }

    @SuppressWarnings("unchecked")
    private void apply(String path, Object value) {
        // Only a whole-value TIMESTAMP is replaced; one nested in a map is stored as is, unlike
        // Firebase.
        if (ServerValue.TIMESTAMP.equals(value)) {
            value = System.currentTimeMillis();
        }
        String[] keys = segments(path);
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            parents.add(node);
            Object child = node.get(keys[i]);
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = new TreeMap<String, Object>();
                node.put(keys[i], child);
            }
            node = (Map<String, Object>) child;
        }
        if (value != null) {
            node.put(keys[keys.length - 1], copy(value));
            return;
        }
        node.remove(keys[keys.length - 1]);
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(keys[i]);
            node = parents.get(i);
        }
    }

    private Object valueAt(String path) {
        if (CONNECTED.equals(path)) {
            return connected;
        }
        Object node = root;
        for (String key : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    private void notifyChanges() {
        for (Object[] entry : listeners) {
            Object value = copy(valueAt((String) entry[0]));
            if (!Objects.equals(value, entry[2])) {
                entry[2] = value;
                deliver((ValueEventListener) entry[1], value);
            }
        }
    }

    private static void deliver(ValueEventListener listener, Object value) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(new DataSnapshot(value)));
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return copy;
    }

    private static String[] segments(String path) {
        return path.replaceAll("^/+|/+$", "").split("/+");
    }
}
