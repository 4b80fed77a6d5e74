// Stand-in for the AWS SDK's TransferObserver: hands a transfer's events to its listener on the main
// thread, keeping those that come before the listener is set.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class TransferObserver {

    private final List<Consumer<TransferListener>> pending = new ArrayList<>();
    private TransferListener listener;

    public void setTransferListener(TransferListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            this.listener = listener;
            flush();
        });
    }

    void post(Consumer<TransferListener> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            pending.add(event);
            flush();
        });
    }

    private void flush() {
        while (listener != null && !pending.isEmpty()) {
            pending.remove(0).accept(listener);
        }
    }
}
