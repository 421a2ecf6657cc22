/*
 * Serializable holder for one accept or reject entry: a reason, a status and a date-time, each
 * kept as a string.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;

public class AcceptRejectLog implements Serializable {
    private String Reason;

    private String Status;

    /**
     * Held as text; no parsing or validation happens here.
     */
    private String LogDateTime;

    public String getReason() {
        return Reason;
    }

    public void setReason(String Reason) {
        this.Reason = Reason;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getLogDateTime() {
        return LogDateTime;
    }

    public void setLogDateTime(String LogDateTime) {
        this.LogDateTime = LogDateTime;
    }
}
