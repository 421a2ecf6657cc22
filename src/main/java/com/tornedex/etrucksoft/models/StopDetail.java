/*
 * Holds one stop record as a mutable, serializable bean: schedule, address, contact, reference
 * numbers and trailer data kept as raw strings with no parsing or validation, plus three integer
 * ids, a set of field names and a list of StopItem objects. Each accessor reads or writes exactly
 * one field. No setter touches another field, so nothing in this class fills UpdatedFields by
 * itself. The collection getters hand out the live collections rather than copies.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class StopDetail implements Serializable {

    public String getAddress1() {
        return Address1;
    }

    public String getAddress2() {
        return Address2;
    }

    public String getAppNumber() {
        return AppNumber;
    }

    public String getArrivedDate() {
        return ArrivedDate;
    }

    public String getCity() {
        return City;
    }

    public String getDOSStopNumber() {
        return DOSStopNumber;
    }

    public String getDelayReason() {
        return DelayReason;
    }

    public String getETA() {
        return ETA;
    }

    public String getFacilityName() {
        return FacilityName;
    }

    public String getFromDate() {
        return FromDate;
    }

    public String getFromTime() {
        return FromTime;
    }

    public int getId() {
        return Id;
    }

    public String getLoadedORUnLoadedDate() {
        return LoadedORUnLoadedDate;
    }

    public String getNotes() {
        return Notes;
    }

    public String getPONumber() {
        return PONumber;
    }

    public String getPhoneExt() {
        return PhoneExt;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public String getSealNumber() {
        return SealNumber;
    }

    public String getState() {
        return State;
    }

    /**
     * Returns the list object itself, so adding or removing items through the result changes this
     * stop. It is an empty list, not null, until setStopItems replaces it.
     */
    public ArrayList<StopItem> getStopItems() {
        return StopItems;
    }

    public String getStopNumber() {
        return StopNumber;
    }

    public String getStopType() {
        return StopType;
    }

    public String getToDate() {
        return ToDate;
    }

    public String getToTime() {
        return ToTime;
    }

    public String getTrailerTemperature() {
        return TrailerTemperature;
    }

    /**
     * The type of list the stop is stored under (its Type column and JSON key, e.g. "Loads").
     */
    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * Returns the live set, so a caller records a changed field by adding its name to the result.
     * Because it is a HashSet, adding the same name twice keeps one entry, and iteration order
     * does not follow insertion order.
     */
    public Set<String> getUpdatedFields() {
        return UpdatedFields;
    }

    public int getWOStop_Id() {
        return WOStop_Id;
    }

    public int getWorkOrderId() {
        return WorkOrderId;
    }

    public String getZip() {
        return Zip;
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public void setAddress2(String address2) {
        Address2 = address2;
    }

    public void setAppNumber(String appNumber) {
        AppNumber = appNumber;
    }

    public void setArrivedDate(String arrivedDate) {
        ArrivedDate = arrivedDate;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setDOSStopNumber(String DOSStopNumber) {
        this.DOSStopNumber = DOSStopNumber;
    }

    public void setDelayReason(String delayReason) {
        DelayReason = delayReason;
    }

    public void setETA(String ETA) {
        this.ETA = ETA;
    }

    public void setFacilityName(String facilityName) {
        FacilityName = facilityName;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    public void setFromTime(String fromTime) {
        FromTime = fromTime;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setLoadedORUnLoadedDate(String loadedORUnLoadedDate) {
        LoadedORUnLoadedDate = loadedORUnLoadedDate;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public void setPONumber(String PONumber) {
        this.PONumber = PONumber;
    }

    public void setPhoneExt(String phoneExt) {
        PhoneExt = phoneExt;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public void setSealNumber(String sealNumber) {
        SealNumber = sealNumber;
    }

    public void setState(String state) {
        State = state;
    }

    /**
     * Stores the given reference as is, so later changes to the caller's list show up here.
     * Passing null makes getStopItems return null instead of the initial empty list.
     */
    public void setStopItems(ArrayList<StopItem> stopItems) {
        StopItems = stopItems;
    }

    public void setStopNumber(String stopNumber) {
        StopNumber = stopNumber;
    }

    public void setStopType(String stopType) {
        StopType = stopType;
    }

    public void setToDate(String toDate) {
        ToDate = toDate;
    }

    public void setToTime(String toTime) {
        ToTime = toTime;
    }

    public void setTrailerTemperature(String trailerTemperature) {
        TrailerTemperature = trailerTemperature;
    }

    /**
     * Replaces the set by reference, with the same sharing and null behaviour as setStopItems. The
     * previous set's names are dropped, not merged.
     */
    public void setUpdatedFields(Set<String> updatedFields) {
        UpdatedFields = updatedFields;
    }

    public void setWOStop_Id(int WOStop_Id) {
        this.WOStop_Id = WOStop_Id;
    }

    public void setWorkOrderId(int workOrderId) {
        WorkOrderId = workOrderId;
    }

    public void setZip(String zip) {
        Zip = zip;
    }

    /**
     * Like Id and WorkOrderId, this int starts at 0, so an id that was never set reads the same as
     * a stored 0.
     */
    private int WOStop_Id;

    /**
     * Dates and times are held as separate strings; nothing here parses them or checks that the
     * From pair comes before the To pair.
     */
    private String FromTime;
    private String AppNumber;
    private String  DelayReason;
    private String FromDate;
    private String  ETA;
    private String ToDate;
    private String SealNumber;
    private String FacilityName;

    private String ToTime;
    private String PhoneNo;
    private String PONumber;
    private String Address1;

    private String Address2;
    private String Notes;
    private String PhoneExt;
    private String  State;
    private String City;
    private String StopNumber;
    private String  StopType;
    private String  TrailerTemperature;
    private String Type;
    private String ArrivedDate;
    private String LoadedORUnLoadedDate;
    /**
     * Initialised on construction so a new stop never hands out a null set.
     */
    private Set<String> UpdatedFields = new HashSet<>();
    /**
     * Serializing a stop writes this list element by element, so it succeeds only when every
     * StopItem it holds is itself serializable.
     */
    private ArrayList<StopItem> StopItems = new ArrayList<>();
    private int Id;
    private int WorkOrderId;
    private String Zip;
    private String DOSStopNumber;

}
