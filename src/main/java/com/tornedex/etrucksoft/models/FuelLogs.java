/*
 * Holds one fuel fill-up record: where and when it was filled, the total amount and the truck it
 * belongs to. Every value is a string, including the amount and both identifiers, so callers must
 * parse before doing arithmetic. Any unset field reads as null. Unlike several models beside it,
 * the class is not Serializable.
 */
package com.tornedex.etrucksoft.models;

public class FuelLogs {
	
	private String City;
	private String FilledDate;
	private String Id;
	private String State;
	private String TotalAmount;
	private String TruckNumber;
	private String Truck_Id;
	
	public String getCity() {
		return City;
	}
	public String getFilledDate() {
		return FilledDate;
	}
	public String getId() {
		return Id;
	}
	public String getState() {
		return State;
	}
	public String getTotalAmount() {
		return TotalAmount;
	}
	public String getTruckNumber() {
		return TruckNumber;
	}
	public String getTruck_Id() {
		return Truck_Id;
	}
	public void setCity(String city) {
		City = city;
	}
	public void setFilledDate(String filledDate) {
		FilledDate = filledDate;
	}
	public void setId(String id) {
		Id = id;
	}
	public void setState(String state) {
		State = state;
	}
	public void setTotalAmount(String totalAmount) {
		TotalAmount = totalAmount;
	}
	public void setTruckNumber(String truckNumber) {
		TruckNumber = truckNumber;
	}
	public void setTruck_Id(String truck_Id) {
		Truck_Id = truck_Id;
	}

}
