// Stand-in for the AWS SDK's TransferUtility: uploads a file with HTTP PUT <endpoint>/storage/<bucket>/<key>
// to the storage stand-in (system property "storage.endpoint", default http://127.0.0.1:8080).
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {

    private static final ExecutorService UPLOADS = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "transfer-upload");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicInteger IDS = new AtomicInteger();

    public static Builder builder() {
        return new Builder();
    }

    public TransferObserver upload(String bucket, String key, File file) {
        int id = IDS.incrementAndGet();
        TransferObserver observer = new TransferObserver();
        // The SDK records each transfer so it can be paused, resumed or looked up later; here it
        // runs once on a daemon thread and is not kept anywhere.
        UPLOADS.execute(() -> {
            observer.post(listener -> listener.onStateChanged(id, TransferState.IN_PROGRESS));
            try {
                String endpoint = System.getProperty("storage.endpoint", "http://127.0.0.1:8080");
                URL url = new URL(endpoint + "/storage/" + encode(bucket) + "/" + encode(key));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(file.length());
                try (OutputStream out = connection.getOutputStream()) {
                    Files.copy(file.toPath(), out);
                }
                int status = connection.getResponseCode();
                connection.disconnect();
                if (status / 100 != 2) {
                    throw new IOException("Upload of " + key + " failed with HTTP " + status);
                }
                // Progress is reported only once, at the end, whereas the SDK reports it as bytes
                // go out.
                observer.post(listener -> listener.onProgressChanged(id, file.length(), file.length()));
                observer.post(listener -> listener.onStateChanged(id, TransferState.COMPLETED));
            } catch (Exception e) {
                observer.post(listener -> listener.onError(id, e));
                observer.post(listener -> listener.onStateChanged(id, TransferState.FAILED));
            }
        });
        return observer;
    }

    private static String encode(String segment) throws IOException {
        return URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
    }

    public static class Builder {

        public Builder s3Client(AmazonS3Client s3Client) {
            return this;
        }

        public Builder context(Context context) {
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility();
        }
    }
}
