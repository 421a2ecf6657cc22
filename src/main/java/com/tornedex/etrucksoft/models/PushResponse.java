/*
 * Holds the version and status strings of the answer. Only deserialization sets them, so both stay
 * null when the answer lacks them.
 */
package com.tornedex.etrucksoft.models;

/**
 * Response of registerPush and getAppVersion.
 */
public class PushResponse {
    private String Version;
    private String Status;

    public String getVersion() {
        return Version;
    }

    public String getStatus() {
        return Status;
    }
}
