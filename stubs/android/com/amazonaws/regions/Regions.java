// Stand-in for the AWS SDK's Regions enum (com.amazonaws:aws-android-sdk-core): the regions the app names.
package com.amazonaws.regions;

public enum Regions {
    US_WEST_2("us-west-2"),
    AP_SOUTHEAST_1("ap-southeast-1");

    final String regionName;

    Regions(String regionName) {
        this.regionName = regionName;
    }
}
