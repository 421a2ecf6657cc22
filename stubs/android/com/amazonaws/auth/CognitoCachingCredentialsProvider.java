// Stand-in for the AWS SDK's Cognito credentials provider (com.amazonaws:aws-android-sdk-core). The
// sign-in service can't be reached here: the provider only holds the identity pool and its region.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    private final String identityPoolId;
    private final Regions region;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.identityPoolId = identityPoolId;
        this.region = region;
    }
}
