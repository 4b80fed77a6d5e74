// Stand-in for Firebase Realtime Database's DataSnapshot: an immutable copy of the value at a path.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(value);
    }
}
