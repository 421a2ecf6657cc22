// Stand-in for the AWS SDK's TransferState (com.amazonaws:aws-android-sdk-s3): the state the app waits for.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    COMPLETED
}
