package com.tornedex.etrucksoft.models;

/**
 * Request body of getMessage: Index messages are skipped, OffSet are returned.
 */
public class DriverBodyMessage {
    public long Index;
    public long OffSet;
    public String UserId;
}
