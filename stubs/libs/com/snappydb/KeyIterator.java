// Stand-in for SnappyDB's KeyIterator: walks a sorted list of keys in batches.
package com.snappydb;

import java.util.Arrays;
import java.util.List;

public class KeyIterator {

    private final List<String> keys;
    private int position;

    KeyIterator(List<String> keys) {
        this.keys = keys;
    }

    public boolean hasNext() {
        return position < keys.size();
    }

    public String[] next(int max) {
        int end = Math.min(keys.size(), position + max);
        String[] batch = keys.subList(position, end).toArray(new String[0]);
        position = end;
        return batch;
    }

    public void close() {
        position = keys.size();
    }
}
