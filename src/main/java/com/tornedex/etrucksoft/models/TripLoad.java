/*
 * Holds one load as the server sends it and as the app stores and shows it, read and changed only
 * through its accessors. Every field except Truck_Id and Trailer_Id has a setter, so a load can be
 * rebuilt field by field. The class is Serializable, so a whole load with its nested lists can be
 * put in an Intent or Bundle. That works only when the StopDetail, RateDetail and AcceptRejectLog
 * elements, and the set passed to setUpdatedFields, are serializable too.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

/**
 * A load with its stops, rates and accept/reject log. Type is the list the load was stored under
 * ("Loads" or "UnPaid"); Status is 1 while an accept or reject waits to be sent. The three lists
 * start empty.
 */
public class TripLoad implements Serializable {
    /**
     * WOId is kept apart from Id. No accessor derives one from the other.
     */
    private int WOId;
    private int Id;
    /**
     * A plain int, so a load without a relay holds 0 unless a value is set.
     */
    private int RelayId;
    private int DispatchStatus;
    private int StartingLocation_Id;
    private int EndingLocation_Id;
    private int DispatchOrder_Id;
    /**
     * The Is... flags are ints rather than booleans. DoBody's IsBOLReceived is also an int, so the
     * value copies across without conversion.
     */
    private int IsBOLReceived;
    /**
     * Miles and amounts are doubles that start at 0.0. Nothing here rounds them.
     */
    private double DeadHeadedBefore;
    private double DeadHeadedAfter;
    private double LoadedMiles;
    private double TotalAmount;
    /**
     * Text fields start null. Getters return them unchanged, so any field never set or parsed
     * reads as null.
     */
    private String DispatchNumber;
    private String CarrierName;
    private String TruckNumber;
    private String TrailerNumber;
    private String Driver1Name;
    private String Driver2Name;
    /**
     * StartingLocation and EndingLocation are kept next to the split address parts below. Nothing
     * here builds one from the others.
     */
    private String StartingLocation;
    private String EndingLocation;
    private String StartingAddress1;
    private String StartingAddress2;
    private String StartingCity;
    private String StartingState;
    private String StartingZip;
    private String EndingAddress1;
    private String EndingAddress2;
    private String EndingCity;
    private String EndingState;
    private String EndingZip;
    private String LoadType;
    /**
     * Dates are held as strings in whatever format the setter received. Nothing here parses or
     * checks them.
     */
    private String DriverViewedOn;
    private String PickupDate;
    private String PickupLocation;
    private String DeliveryDate;
    private String DeliveryLocation;
    private String Type;
    private int IsBOLRequired;
    private String BOLReceivedDate;
    private String Notes;
    /**
     * A boxed Double, unlike the other amounts, so it can be null. Unboxing a null DispatchFee
     * into a double throws NullPointerException.
     */
    private Double DispatchFee;
    private int Status;
    private String AcceptedDate;
    private String RejectedDate;
    private String RejectReason;
    /**
     * RoleType text and RoleTypeId are stored separately. Setting one leaves the other unchanged.
     */
    private String RoleType;
    private int RoleTypeId;
    /**
     * The accessors are named getTemperature and setTemperature. Java serialization and any
     * field-based mapping still use the field name TrailerTemperature.
     */
    private String TrailerTemperature;
    /**
     * IsAccepted and IsRejected are set independently of Status, AcceptedDate and RejectedDate. No
     * setter updates any other field.
     */
    private int IsAccepted;
    private int IsRejected;
    /**
     * Truck_Id and Trailer_Id have no setters. Only deserialization gives them a value; otherwise
     * they read 0.
     */
    private int Truck_Id;
    private int Trailer_Id;
    /**
     * Unlike the three lists, this field has no initializer. It stays null until setUpdatedFields
     * is called, and getUpdatedFields returns null before then.
     */
    private Set<String> UpdatedFields;
    /**
     * The three lists start empty, but their setters accept any list, null included, and replace
     * the list by reference.
     */
    private ArrayList<StopDetail> StopDetails = new ArrayList<>();
    private ArrayList<RateDetail> RateDetails = new ArrayList<>();
    private ArrayList<AcceptRejectLog> AcceptRejectLog = new ArrayList<>();

    public int getWOId() {
        return WOId;
    }

    public void setWOId(int wOId) {
        WOId = wOId;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getRelayId() {
        return RelayId;
    }

    public void setRelayId(int relayId) {
        RelayId = relayId;
    }

    public int getDispatchStatus() {
        return DispatchStatus;
    }

    public void setDispatchStatus(int dispatchStatus) {
        DispatchStatus = dispatchStatus;
    }

    public int getStartingLocation_Id() {
        return StartingLocation_Id;
    }

    public void setStartingLocation_Id(int startingLocation_Id) {
        StartingLocation_Id = startingLocation_Id;
    }

    public int getEndingLocation_Id() {
        return EndingLocation_Id;
    }

    public void setEndingLocation_Id(int endingLocation_Id) {
        EndingLocation_Id = endingLocation_Id;
    }

    public int getDispatchOrder_Id() {
        return DispatchOrder_Id;
    }

    public void setDispatchOrder_Id(int dispatchOrder_Id) {
        DispatchOrder_Id = dispatchOrder_Id;
    }

    public int getIsBOLReceived() {
        return IsBOLReceived;
    }

    public void setIsBOLReceived(int isBOLReceived) {
        IsBOLReceived = isBOLReceived;
    }

    public double getDeadHeadedBefore() {
        return DeadHeadedBefore;
    }

    public void setDeadHeadedBefore(double deadHeadedBefore) {
        DeadHeadedBefore = deadHeadedBefore;
    }

    public double getDeadHeadedAfter() {
        return DeadHeadedAfter;
    }

    public void setDeadHeadedAfter(double deadHeadedAfter) {
        DeadHeadedAfter = deadHeadedAfter;
    }

    public double getLoadedMiles() {
        return LoadedMiles;
    }

    public void setLoadedMiles(double loadedMiles) {
        LoadedMiles = loadedMiles;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getDispatchNumber() {
        return DispatchNumber;
    }

    public void setDispatchNumber(String dispatchNumber) {
        DispatchNumber = dispatchNumber;
    }

    public String getCarrierName() {
        return CarrierName;
    }

    public void setCarrierName(String carrierName) {
        CarrierName = carrierName;
    }

    public String getTruckNumber() {
        return TruckNumber;
    }

    public void setTruckNumber(String truckNumber) {
        TruckNumber = truckNumber;
    }

    public String getTrailerNumber() {
        return TrailerNumber;
    }

    public void setTrailerNumber(String trailerNumber) {
        TrailerNumber = trailerNumber;
    }

    public String getDriver1Name() {
        return Driver1Name;
    }

    public void setDriver1Name(String driver1Name) {
        Driver1Name = driver1Name;
    }

    public String getDriver2Name() {
        return Driver2Name;
    }

    public void setDriver2Name(String driver2Name) {
        Driver2Name = driver2Name;
    }

    public String getStartingLocation() {
        return StartingLocation;
    }

    public void setStartingLocation(String startingLocation) {
        StartingLocation = startingLocation;
    }

    public String getEndingLocation() {
        return EndingLocation;
    }

    public void setEndingLocation(String endingLocation) {
        EndingLocation = endingLocation;
    }

    public String getStartingAddress1() {
        return StartingAddress1;
    }

    public void setStartingAddress1(String startingAddress1) {
        StartingAddress1 = startingAddress1;
    }

    public String getStartingAddress2() {
        return StartingAddress2;
    }

    public void setStartingAddress2(String startingAddress2) {
        StartingAddress2 = startingAddress2;
    }

    public String getStartingCity() {
        return StartingCity;
    }

    public void setStartingCity(String startingCity) {
        StartingCity = startingCity;
    }

    public String getStartingState() {
        return StartingState;
    }

    public void setStartingState(String startingState) {
        StartingState = startingState;
    }

    public String getStartingZip() {
        return StartingZip;
    }

    public void setStartingZip(String startingZip) {
        StartingZip = startingZip;
    }

    public String getEndingAddress1() {
        return EndingAddress1;
    }

    public void setEndingAddress1(String endingAddress1) {
        EndingAddress1 = endingAddress1;
    }

    public String getEndingAddress2() {
        return EndingAddress2;
    }

    public void setEndingAddress2(String endingAddress2) {
        EndingAddress2 = endingAddress2;
    }

    public String getEndingCity() {
        return EndingCity;
    }

    public void setEndingCity(String endingCity) {
        EndingCity = endingCity;
    }

    public String getEndingState() {
        return EndingState;
    }

    public void setEndingState(String endingState) {
        EndingState = endingState;
    }

    public String getEndingZip() {
        return EndingZip;
    }

    public void setEndingZip(String endingZip) {
        EndingZip = endingZip;
    }

    public String getLoadType() {
        return LoadType;
    }

    public void setLoadType(String loadType) {
        LoadType = loadType;
    }

    /**
     * DoBody carries a field of the same name and type, so the value passes to a sync request
     * unchanged.
     */
    public String getDriverViewedOn() {
        return DriverViewedOn;
    }

    public void setDriverViewedOn(String driverViewedOn) {
        DriverViewedOn = driverViewedOn;
    }

    public String getPickupDate() {
        return PickupDate;
    }

    public void setPickupDate(String pickupDate) {
        PickupDate = pickupDate;
    }

    public String getPickupLocation() {
        return PickupLocation;
    }

    public void setPickupLocation(String pickupLocation) {
        PickupLocation = pickupLocation;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public String getDeliveryLocation() {
        return DeliveryLocation;
    }

    public void setDeliveryLocation(String deliveryLocation) {
        DeliveryLocation = deliveryLocation;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public int getIsBOLRequired() {
        return IsBOLRequired;
    }

    public void setIsBOLRequired(int isBOLRequired) {
        IsBOLRequired = isBOLRequired;
    }

    /**
     * Setting this date does not change IsBOLReceived. The two are kept separately, as DoBody also
     * sends them.
     */
    public String getBOLReceivedDate() {
        return BOLReceivedDate;
    }

    public void setBOLReceivedDate(String bOLReceivedDate) {
        BOLReceivedDate = bOLReceivedDate;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public Double getDispatchFee() {
        return DispatchFee;
    }

    /**
     * Accepts null, which getDispatchFee then returns.
     */
    public void setDispatchFee(Double dispatchFee) {
        DispatchFee = dispatchFee;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getAcceptedDate() {
        return AcceptedDate;
    }

    public void setAcceptedDate(String acceptedDate) {
        AcceptedDate = acceptedDate;
    }

    public String getRejectedDate() {
        return RejectedDate;
    }

    public void setRejectedDate(String rejectedDate) {
        RejectedDate = rejectedDate;
    }

    public String getRejectReason() {
        return RejectReason;
    }

    public void setRejectReason(String rejectReason) {
        RejectReason = rejectReason;
    }

    public String getRoleType() {
        return RoleType;
    }

    public void setRoleType(String roleType) {
        RoleType = roleType;
    }

    public int getRoleTypeId() {
        return RoleTypeId;
    }

    public void setRoleTypeId(int roleTypeId) {
        RoleTypeId = roleTypeId;
    }

    public String getTemperature() {
        return TrailerTemperature;
    }

    public void setTemperature(String trailerTemperature) {
        TrailerTemperature = trailerTemperature;
    }

    public int getIsAccepted() {
        return IsAccepted;
    }

    public void setIsAccepted(int isAccepted) {
        IsAccepted = isAccepted;
    }

    public int getIsRejected() {
        return IsRejected;
    }

    public void setIsRejected(int isRejected) {
        IsRejected = isRejected;
    }

    public int getTruck_Id() {
        return Truck_Id;
    }

    public int getTrailer_Id() {
        return Trailer_Id;
    }

    /**
     * Returns the set itself, not a copy, so names added through it stay on the load. Check it for
     * null first, because it has no initial value.
     */
    public Set<String> getUpdatedFields() {
        return UpdatedFields;
    }

    public void setUpdatedFields(Set<String> updatedFields) {
        UpdatedFields = updatedFields;
    }

    /**
     * Returns the live list, so adding or removing stops through it changes this load.
     */
    public ArrayList<StopDetail> getStopDetails() {
        return StopDetails;
    }

    public void setStopDetails(ArrayList<StopDetail> stopDetails) {
        StopDetails = stopDetails;
    }

    public ArrayList<RateDetail> getRateDetails() {
        return RateDetails;
    }

    public void setRateDetails(ArrayList<RateDetail> rateDetails) {
        RateDetails = rateDetails;
    }

    public ArrayList<AcceptRejectLog> getAcceptRejectLog() {
        return AcceptRejectLog;
    }

    public void setAcceptRejectLog(ArrayList<AcceptRejectLog> acceptRejectLog) {
        AcceptRejectLog = acceptRejectLog;
    }
}
