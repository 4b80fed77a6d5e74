// Stand-in for Firebase Realtime Database's OnDisconnect: writes queued until the database goes offline.
package com.google.firebase.database;

public class OnDisconnect {

    private final DatabaseReference ref;

    OnDisconnect(DatabaseReference ref) {
        this.ref = ref;
    }

    public void setValue(Object value) {
        ref.database.onDisconnect(ref.path, value);
    }

    public void removeValue() {
        ref.database.onDisconnect(ref.path, null);
    }
}
