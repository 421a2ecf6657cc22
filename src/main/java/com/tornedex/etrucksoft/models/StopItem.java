/*
 * Holds one stop item, read and changed through its accessors. Because it is Serializable, it can
 * be put in an Intent or Bundle.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * One item of a stop. UpdatedFields starts empty, as in StopDetail.
 */
public class StopItem implements Serializable {
    private int Id;
    private int WOStopId;
    private String ItemNumber;
    private String Commodity;
    private int Pallets;
    private int PieceCount;
    private String Weight;
    private int Length;
    private String PONumber;
    private String CONumber;
    /**
     * A set, so adding the same field name twice keeps one entry, unlike the list in DoBody.
     * HashSet keeps no order, so the names come out in no fixed sequence.
     */
    private Set<String> UpdatedFields = new HashSet<>();

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * WOStopId can be set but has no getter in this class.
     */
    public void setWOStopId(int WOStopId) {
        this.WOStopId = WOStopId;
    }

    public String getItemNumber() {
        return ItemNumber;
    }

    public void setItemNumber(String itemNumber) {
        ItemNumber = itemNumber;
    }

    public String getCommodity() {
        return Commodity;
    }

    public void setCommodity(String commodity) {
        Commodity = commodity;
    }

    public int getPallets() {
        return Pallets;
    }

    public void setPallets(int pallets) {
        Pallets = pallets;
    }

    public int getPieceCount() {
        return PieceCount;
    }

    public void setPieceCount(int pieceCount) {
        PieceCount = pieceCount;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public int getLength() {
        return Length;
    }

    public void setLength(int length) {
        Length = length;
    }

    public String getPONumber() {
        return PONumber;
    }

    public void setPONumber(String PONumber) {
        this.PONumber = PONumber;
    }

    public String getCONumber() {
        return CONumber;
    }

    public void setCONumber(String CONumber) {
        this.CONumber = CONumber;
    }

    /**
     * Returns the live set, not a copy, so names added through it are kept by this item.
     */
    public Set<String> getUpdatedFields() {
        return UpdatedFields;
    }

    /**
     * Replaces the set by reference. Passing null makes getUpdatedFields return null.
     */
    public void setUpdatedFields(Set<String> updatedFields) {
        UpdatedFields = updatedFields;
    }
}
