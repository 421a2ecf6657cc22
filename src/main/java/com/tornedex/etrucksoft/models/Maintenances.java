/*
 * Holds one maintenance entry for a truck: its date, category, amount and both the truck's number
 * and its id. Every field is a string with a plain getter and setter. Amount must be parsed before
 * any arithmetic, and an unset field reads as null.
 */
package com.tornedex.etrucksoft.models;

public class Maintenances {
	
	private String Amount;
	private String Category;
	private String Id;
	private String MaintenanceDate;
	private String TruckNumber;
	private String Truck_Id;
	
	public String getAmount() {
		return Amount;
	}
	public String getCategory() {
		return Category;
	}
	public String getId() {
		return Id;
	}
	public String getMaintenanceDate() {
		return MaintenanceDate;
	}
	public String getTruckNumber() {
		return TruckNumber;
	}
	public String getTruck_Id() {
		return Truck_Id;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public void setCategory(String category) {
		Category = category;
	}
	public void setId(String id) {
		Id = id;
	}
	public void setMaintenanceDate(String maintenanceDate) {
		MaintenanceDate = maintenanceDate;
	}
	public void setTruckNumber(String truckNumber) {
		TruckNumber = truckNumber;
	}
	public void setTruck_Id(String truck_Id) {
		Truck_Id = truck_Id;
	}
	
	

}
