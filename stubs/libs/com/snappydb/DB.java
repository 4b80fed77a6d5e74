// Stand-in for SnappyDB's DB: one file per key (the URL-encoded key) in the store's directory.
package com.snappydb;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DB {

    private static final Object LOCK = new Object();
    private final File dir;

    DB(File dir) {
        this.dir = dir;
    }

    public void put(String key, String value) throws SnappydbException {
        write(key, value);
    }

    public void put(String key, boolean value) throws SnappydbException {
        write(key, String.valueOf(value));
    }

    public String get(String key) throws SnappydbException {
        synchronized (LOCK) {
            try {
                return new String(Files.readAllBytes(file(key).toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new SnappydbException("Key not found: " + key);
            }
        }
    }

    public boolean exists(String key) throws SnappydbException {
        synchronized (LOCK) {
            return file(key).isFile();
        }
    }

    public void del(String key) throws SnappydbException {
        synchronized (LOCK) {
            File file = file(key);
            if (file.exists() && !file.delete()) {
                throw new SnappydbException("Cannot delete " + key);
            }
        }
    }

    public KeyIterator allKeysIterator() throws SnappydbException {
        return findKeysIterator("");
    }

    public KeyIterator findKeysIterator(String prefix) throws SnappydbException {
        List<String> keys = new ArrayList<>();
        synchronized (LOCK) {
            String[] names = dir.list();
            if (names != null) {
                for (String name : names) {
                    String key = decode(name);
                    if (key.startsWith(prefix)) {
                        keys.add(key);
                    }
                }
            }
        }
        Collections.sort(keys);
        return new KeyIterator(keys);
    }

    public void close() throws SnappydbException {
    }

    private void write(String key, String value) throws SnappydbException {
        synchronized (LOCK) {
            try {
                Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new SnappydbException(e);
            }
        }
    }

    private File file(String key) throws SnappydbException {
        try {
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new SnappydbException(e);
        }
    }

    private static String decode(String name) {
        try {
            return URLDecoder.decode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return name;
        }
    }
}
