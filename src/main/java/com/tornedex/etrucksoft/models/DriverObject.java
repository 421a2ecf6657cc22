/*
 * Holds one driver's profile as a mutable, serializable record: carrier and home-terminal
 * addresses, licence, truck and trailer, plan values and sync times. Every value lives in a public
 * field. It can be read or written directly or through the matching getter and setter, and both
 * paths reach the same field. Values whose names read like flags, such as IsEld and IsTms, are
 * kept as strings rather than booleans, so callers compare their text. Matching two records goes
 * through isEquals, which looks at Server_Id alone, and UpdatedFields starts with the single entry
 * "All".
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;
import java.util.ArrayList;

public class DriverObject implements Serializable {

	/**
	 * List of field names carried with the record, starting as a one-element list holding "All".
	 * The double-brace form creates an anonymous ArrayList subclass whose instance initializer
	 * adds that entry. So every new DriverObject gets its own list, and getClass() on it is that
	 * subclass, not ArrayList itself.
	 */
	private ArrayList<String> UpdatedFields = new ArrayList<String>() {
		{
			add("All");
		}
	};

	public String Address;
	public String CargoType;
	public String CarrierCity;
	public String CarrierState;
	public String CarrierZip;
	/**
	 * Company, CycleType, ELogCategory, Id, LocalId, Server_Id, Truck and User are ints, so an
	 * unset one reads as 0 rather than null, and a caller cannot tell "never set" from a real 0.
	 */
	public int Company;
	public String CompanyName;
	public int CycleType;
	public String DLIssuedState;
	public String DOTNumber;
	public String DrivingLicense;
	public String ELDId;
	public String ELDManufacturer;
	public int ELogCategory;
	public String Email;

	public String FirstName;
	public String HomeTerminalAddress;
	public String HomeTerminalCity;
	public String HomeTerminalState;
	public String HomeTerminalZip;
	public int Id;
	/**
	 * IsEld, IsFullLoad, IsLTL, IsPremiumPlan and IsTms are strings that stay null until set, so
	 * compare them with the constant on the left or check for null first.
	 */
	public String IsEld;
	public String IsFullLoad;
	public String IsLTL;
	public String IsPremiumPlan;
	public String IsTms;
	public String LastName;
	/**
	 * LastSyncAt, PeriodStartingTime and updatedAt are plain strings; nothing in this class parses
	 * them or checks their format.
	 */
	public String LastSyncAt;
	public int LocalId;
	public String Password;
	public String PeriodStartingTime;
	public String Phone;
	/**
	 * The only field isEquals compares, so it decides whether two DriverObject instances count as
	 * the same driver.
	 */
	public int Server_Id;

	public String Signature;
	public String SplitFullLoad;
	public String TimeZone;
	public String TrailerNumber;
	public int Truck;
	public String TruckNumber;
	/**
	 * The one lowercase field name here; its setter needs this.updatedAt because the parameter has
	 * the same name.
	 */
	public String updatedAt;
	public int User;
	public String Username;

	public String getAddress() {
		return Address;
	}

	public String getCargoType() {
		return CargoType;
	}

	public String getCarrierCity() {
		return CarrierCity;
	}

	public String getCarrierState() {
		return CarrierState;
	}

	public String getCarrierZip() {
		return CarrierZip;
	}

	public int getCompany() {
		return Company;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public int getCycleType() {
		return CycleType;
	}

	public String getDLIssuedState() {
		return DLIssuedState;
	}

	public String getDOTNumber() {
		return DOTNumber;
	}

	public String getDrivingLicense() {
		return DrivingLicense;
	}

	public String getELDId() {
		return ELDId;
	}

	public String getELDManufacturer() {
		return ELDManufacturer;
	}

	public int getELogCategory() {
		return ELogCategory;
	}

	public String getEmail() {
		return Email;
	}

	public String getFirstName() {
		return FirstName;
	}

	public String getHomeTerminalAddress() {
		return HomeTerminalAddress;
	}

	public String getHomeTerminalCity() {
		return HomeTerminalCity;
	}

	public String getHomeTerminalState() {
		return HomeTerminalState;
	}

	public String getHomeTerminalZip() {
		return HomeTerminalZip;
	}

	public int getId() {
		return Id;
	}

	public String getIsEld() {
		return IsEld;
	}

	public String getIsFullLoad() {
		return IsFullLoad;
	}

	public String getIsLTL() {
		return IsLTL;
	}

	public String getIsPremiumPlan() {
		return IsPremiumPlan;
	}

	public String getIsTms() {
		return IsTms;
	}

	public String getLastName() {
		return LastName;
	}

	public String getLastSyncAt() {
		return LastSyncAt;
	}

	public int getLocalId() {
		return LocalId;
	}

	public String getPassword() {
		return Password;
	}

	public String getPeriodStartingTime() {
		return PeriodStartingTime;
	}

	public String getPhone() {
		return Phone;
	}

	public int getServer_Id() {
		return Server_Id;
	}

	public String getSignature() {
		return Signature;
	}

	public String getSplitFullLoad() {
		return SplitFullLoad;
	}

	public String getTimeZone() {
		return TimeZone;
	}

	public String getTrailerNumber() {
		return TrailerNumber;
	}

	public int getTruck() {
		return Truck;
	}

	public String getTruckNumber() {
		return TruckNumber;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	/**
	 * Returns the live list rather than a copy, so adding to it changes this record; after
	 * setUpdatedFields(null) it returns null.
	 */
	public ArrayList<String> getUpdatedFields() {
		return UpdatedFields;
	}

	public int getUser() {
		return User;
	}

	public String getUsername() {
		return Username;
	}

	/**
	 * Two records match when their Server_Id values are equal, whatever their other fields hold.
	 * For example, two freshly built objects both have Server_Id 0 and so match. A null argument
	 * throws NullPointerException. The class does not override equals or hashCode, so collections
	 * still compare instances by identity.
	 */
	public boolean isEquals(DriverObject driverObject) {
		return Server_Id == driverObject.Server_Id;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public void setCargoType(String cargoType) {
		CargoType = cargoType;
	}

	public void setCarrierCity(String carrierCity) {
		CarrierCity = carrierCity;
	}

	public void setCarrierState(String carrierState) {
		CarrierState = carrierState;
	}

	public void setCarrierZip(String carrierZip) {
		CarrierZip = carrierZip;
	}

	public void setCompany(int company) {
		Company = company;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public void setCycleType(int cycleType) {
		CycleType = cycleType;
	}

	public void setDLIssuedState(String dlIssuedState) {
		DLIssuedState = dlIssuedState;
	}

	public void setDOTNumber(String dotNumber) {
		DOTNumber = dotNumber;
	}

	public void setDrivingLicense(String drivingLicense) {
		DrivingLicense = drivingLicense;
	}

	public void setELDId(String eldId) {
		ELDId = eldId;
	}

	public void setELDManufacturer(String eldManufacturer) {
		ELDManufacturer = eldManufacturer;
	}

	public void setELogCategory(int eLogCategory) {
		ELogCategory = eLogCategory;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public void setHomeTerminalAddress(String homeTerminalAddress) {
		HomeTerminalAddress = homeTerminalAddress;
	}

	public void setHomeTerminalCity(String homeTerminalCity) {
		HomeTerminalCity = homeTerminalCity;
	}

	public void setHomeTerminalState(String homeTerminalState) {
		HomeTerminalState = homeTerminalState;
	}

	public void setHomeTerminalZip(String homeTerminalZip) {
		HomeTerminalZip = homeTerminalZip;
	}

	public void setId(int id) {
		Id = id;
	}

	public void setIsEld(String isEld) {
		IsEld = isEld;
	}

	public void setIsFullLoad(String isFullLoad) {
		IsFullLoad = isFullLoad;
	}

	public void setIsLTL(String isLtl) {
		IsLTL = isLtl;
	}

	public void setIsPremiumPlan(String isPremiumPlan) {
		IsPremiumPlan = isPremiumPlan;
	}

	public void setIsTms(String isTms) {
		IsTms = isTms;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public void setLastSyncAt(String lastSyncAt) {
		LastSyncAt = lastSyncAt;
	}

	public void setLocalId(int localId) {
		LocalId = localId;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public void setPeriodStartingTime(String periodStartingTime) {
		PeriodStartingTime = periodStartingTime;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	/**
	 * Changing this value changes the result of isEquals against every other record.
	 */
	public void setServer_Id(int server_Id) {
		Server_Id = server_Id;
	}

	public void setSignature(String signature) {
		Signature = signature;
	}

	public void setSplitFullLoad(String splitFullLoad) {
		SplitFullLoad = splitFullLoad;
	}

	public void setTimeZone(String timeZone) {
		TimeZone = timeZone;
	}

	public void setTrailerNumber(String trailerNumber) {
		TrailerNumber = trailerNumber;
	}

	public void setTruck(int truck) {
		Truck = truck;
	}

	public void setTruckNumber(String truckNumber) {
		TruckNumber = truckNumber;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * Stores the caller's list reference directly, so later changes the caller makes to that list
	 * show up here. The starting "All" entry is gone unless the new list contains it.
	 */
	public void setUpdatedFields(ArrayList<String> updatedFields) {
		UpdatedFields = updatedFields;
	}

	public void setUser(int user) {
		User = user;
	}

	public void setUsername(String username) {
		Username = username;
	}
}
