// Stand-in for the AWS SDK's TransferUtility (com.amazonaws:aws-android-sdk-s3). S3 can't be reached
// here: the bucket is the folder System.getProperty("s3.bucket.dir", "target/s3-bucket") + "/" + bucket,
// each object the file at its key under it. Upload and download copy the file, then the observer
// reports on the main thread.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {

    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final AmazonS3 s3;
    private final Context context;

    public TransferUtility(AmazonS3 s3, Context context) {
        this.s3 = s3;
        this.context = context;
    }

    public TransferObserver upload(String bucket, String key, File file) {
        return transfer(file, objectFile(bucket, key));
    }

    public TransferObserver download(String bucket, String key, File file) {
        return transfer(objectFile(bucket, key), file);
    }

    private static File objectFile(String bucket, String key) {
        return new File(System.getProperty("s3.bucket.dir", "target/s3-bucket") + "/" + bucket + "/" + key);
    }

    private static TransferObserver transfer(File from, File to) {
        TransferObserver observer = new TransferObserver(nextId.getAndIncrement());
        Exception error = null;
        try {
            if (!from.isFile()) {
                throw new FileNotFoundException(from.getPath());
            }
            File parent = to.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            error = e;
        }
        observer.finish(error);
        return observer;
    }
}
