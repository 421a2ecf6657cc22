// Stand-in for the AWS SDK's TransferObserver (com.amazonaws:aws-android-sdk-s3). As the real transfers
// do, it reports the outcome on the main thread: COMPLETED, or onError with the failure. The outcome
// waits for a listener set after the transfer has finished.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

public class TransferObserver {

    private final int id;
    private TransferListener transferListener;
    private boolean finished;
    private boolean reported;
    private Exception error;

    TransferObserver(int id) {
        this.id = id;
    }

    public synchronized void setTransferListener(TransferListener listener) {
        transferListener = listener;
        if (finished) {
            postReport();
        }
    }

    synchronized void finish(Exception error) {
        this.error = error;
        finished = true;
        postReport();
    }

    private void postReport() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }

    private void report() {
        TransferListener listener;
        synchronized (this) {
            if (reported || transferListener == null) {
                return;
            }
            reported = true;
            listener = transferListener;
        }
        if (error == null) {
            listener.onStateChanged(id, TransferState.COMPLETED);
        } else {
            listener.onError(id, error);
        }
    }
}
