/*
 * Single-field holder for a settlement id, read and written through its accessors.
 */
package com.tornedex.etrucksoft.models;

public class DoDetailsBody {
    private int SettlementId;
    public int getSettlementId() {
        return SettlementId;
    }

    public void setSettlementId(int settlementId) {
        SettlementId = settlementId;
    }
}
