/*
 * Describes one load: pickup date and time, start and end locations, drivers, truck and trailer,
 * pay amounts, mileage, two lists of line items and a list of stops. Money and count values come
 * in mixed types. Amount, DriverAmount, TotalAmount and Quantity are strings, while DispatchFee,
 * Loadedmiles and the two deadhead values are doubles that default to 0.0. The class only stores
 * values; nothing here derives TotalAmount from its parts or checks that the lists agree.
 */
package com.tornedex.etrucksoft.models;

import java.util.List;

public class Loads {

	private String Amount;
	/**
	 * The field name matches its element type DLItems. Java keeps fields and types apart, so in a
	 * type position DLItems still means the class.
	 */
	private List<DLItems> DLItems;
	private String DONumber;
	private double DeadheadedAfter;
	private double DeadheadedBefore;
	private String Description;
	private double DispatchFee;
	/**
	 * Both driver ids are plain strings that stay null until set, so a caller must check
	 * Driver2_Id before using it.
	 */
	private String Driver1_Id;
	private String Driver2_Id;
	private String DriverAmount;
	private String EndLocation;
	private String Id;
	/**
	 * A string rather than a boolean, so callers compare its text and must handle null.
	 */
	private String IsRelay;
	private double Loadedmiles;
	/**
	 * Holds the same element type as DLItems, so both lists accept the same objects and only the
	 * field tells them apart.
	 */
	private List<DLItems> OLItems;
	private String PickUpDate;
	private String PickUpTime;
	private String Quantity;
	private String Rateper;
	private String StartLocation;
	/**
	 * As with DLItems, the field shares its name with its element type StopDetails.
	 */
	private List<StopDetails> StopDetails;
	private String TotalAmount;
	private String TrailerNumber;
	private String TruckNumber;

	public String getAmount() {
		return Amount;
	}

	public List<DLItems> getDLItems() {
		return DLItems;
	}

	public String getDONumber() {
		return DONumber;
	}

	public double getDeadheadedAfter() {
		return DeadheadedAfter;
	}

	public double getDeadheadedBefore() {
		return DeadheadedBefore;
	}

	public String getDescription() {
		return Description;
	}

	public double getDispatchFee() {
		return DispatchFee;
	}

	public String getDriver1_Id() {
		return Driver1_Id;
	}

	public String getDriver2_Id() {
		return Driver2_Id;
	}

	public String getDriverAmount() {
		return DriverAmount;
	}

	public String getEndLocation() {
		return EndLocation;
	}

	public String getId() {
		return Id;
	}

	public String getIsRelay() {
		return IsRelay;
	}

	public double getLoadedmiles() {
		return Loadedmiles;
	}

	public List<DLItems> getOLItems() {
		return OLItems;
	}

	public String getPickUpDate() {
		return PickUpDate;
	}

	public String getPickUpTime() {
		return PickUpTime;
	}

	public String getQuantity() {
		return Quantity;
	}

	public String getRateper() {
		return Rateper;
	}

	public String getStartLocation() {
		return StartLocation;
	}

	public List<StopDetails> getStopDetails() {
		return StopDetails;
	}

	public String getTotalAmount() {
		return TotalAmount;
	}

	public String getTrailerNumber() {
		return TrailerNumber;
	}

	public String getTruckNumber() {
		return TruckNumber;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	/**
	 * Keeps the caller's list reference, so later edits to that list show through getDLItems;
	 * passing null clears it.
	 */
	public void setDLItems(List<DLItems> dLItems) {
		DLItems = dLItems;
	}

	public void setDONumber(String dONumber) {
		DONumber = dONumber;
	}

	public void setDeadheadedAfter(double deadheadedAfter) {
		DeadheadedAfter = deadheadedAfter;
	}

	public void setDeadheadedBefore(double deadheadedBefore) {
		DeadheadedBefore = deadheadedBefore;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setDispatchFee(double dispatchFee) {
		DispatchFee = dispatchFee;
	}

	public void setDriver1_Id(String driver1_Id) {
		Driver1_Id = driver1_Id;
	}

	public void setDriver2_Id(String driver2_Id) {
		Driver2_Id = driver2_Id;
	}

	public void setDriverAmount(String driverAmount) {
		DriverAmount = driverAmount;
	}

	public void setEndLocation(String endLocation) {
		EndLocation = endLocation;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setIsRelay(String isRelay) {
		IsRelay = isRelay;
	}

	public void setLoadedmiles(double loadedmiles) {
		Loadedmiles = loadedmiles;
	}

	public void setOLItems(List<DLItems> oLItems) {
		OLItems = oLItems;
	}

	public void setPickUpDate(String pickUpDate) {
		PickUpDate = pickUpDate;
	}

	public void setPickUpTime(String pickUpTime) {
		PickUpTime = pickUpTime;
	}

	public void setQuantity(String quantity) {
		Quantity = quantity;
	}

	public void setRateper(String rateper) {
		Rateper = rateper;
	}

	public void setStartLocation(String startLocation) {
		StartLocation = startLocation;
	}

	public void setStopDetails(List<StopDetails> stopDetails) {
		StopDetails = stopDetails;
	}

	public void setTotalAmount(String totalAmount) {
		TotalAmount = totalAmount;
	}

	public void setTrailerNumber(String trailerNumber) {
		TrailerNumber = trailerNumber;
	}

	public void setTruckNumber(String truckNumber) {
		TruckNumber = truckNumber;
	}
}
