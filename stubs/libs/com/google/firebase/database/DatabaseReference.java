// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-process tree.
package com.google.firebase.database;

public class DatabaseReference {

    final FirebaseDatabase database;
    final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Keys are a dash and the clock in base 36, not Firebase's 20-character push IDs.
     */
    public DatabaseReference push() {
        return new DatabaseReference(database, path + "/" + database.pushId());
    }

    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(this);
    }

    public void addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener, true);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(path, listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }
}
