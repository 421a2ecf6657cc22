// Stand-in for the AWS SDK's AmazonS3Client (com.amazonaws:aws-android-sdk-s3). S3 can't be reached
// here: TransferUtility keeps the bucket in a local folder, and this client only holds its region.
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonS3Client implements AmazonS3 {

    private final CognitoCachingCredentialsProvider credentialsProvider;
    private Region region;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    @Override
    public void setRegion(Region region) {
        this.region = region;
    }
}
