// Stand-in for AndroidVideoCache's HttpProxyCacheServer: returns a file:// URL of the copy in the cache dir
// once one is held, and the original URL until then while the copy downloads in the background; the
// cache is trimmed to maxCacheSize, least recently used first.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {

    private static final String PARTIAL = ".download";
    private static final Set<String> DOWNLOADING = ConcurrentHashMap.newKeySet();
    private static final ExecutorService DOWNLOADS = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "video-cache");
        thread.setDaemon(true);
        return thread;
    });

    private final File dir;
    private final long maxCacheSize;

    private HttpProxyCacheServer(File dir, long maxCacheSize) {
        this.dir = dir;
        this.maxCacheSize = maxCacheSize;
    }

    public String getProxyUrl(String url) {
        File file;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8));
            file = new File(dir, new BigInteger(1, digest).toString(16));
        } catch (Exception e) {
            return url;
        }
        if (file.isFile()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        if (DOWNLOADING.add(file.getPath())) {
            DOWNLOADS.execute(() -> {
                try {
                    download(url, file);
                    trim();
                } catch (IOException e) {
                    new File(dir, file.getName() + PARTIAL).delete();
                } finally {
                    DOWNLOADING.remove(file.getPath());
                }
            });
        }
        return url;
    }

    /** Nothing to close: this stand-in serves no socket, and its downloads share one daemon thread. */
    public void shutdown() {
    }

    private void download(String url, File file) throws IOException {
        File partial = new File(dir, file.getName() + PARTIAL);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                Files.copy(in, partial.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            connection.disconnect();
        }
        if (!partial.renameTo(file)) {
            throw new IOException("Cannot store " + file);
        }
    }

    private void trim() {
        File[] files = dir.listFiles(f -> !f.getName().endsWith(PARTIAL));
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length && total > maxCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    public static class Builder {

        private final File dir;
        /**
         * The library defaults to 512 MB; here the cache is unbounded unless maxCacheSize is set.
         */
        private long maxCacheSize = Long.MAX_VALUE;

        public Builder(Context context) {
            dir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long bytes) {
            maxCacheSize = bytes;
            return this;
        }

        public HttpProxyCacheServer build() {
            dir.mkdirs();
            return new HttpProxyCacheServer(dir, maxCacheSize);
        }
    }
}
