// Stand-in for the AWS SDK's Region (com.amazonaws:aws-android-sdk-core): a region's name and domain.
package com.amazonaws.regions;

public class Region {

    private final String name;
    private final String domain;

    public Region(String name, String domain) {
        this.name = name;
        this.domain = domain;
    }

    public static Region getRegion(Regions region) {
        return new Region(region.regionName, "amazonaws.com");
    }
}
