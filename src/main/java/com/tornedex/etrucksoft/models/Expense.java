/*
 * Carries one expense entry: amount, category, place, payment details, reimbursement state,
 * settlement link and audit stamps. It has two separate identifiers: the id field, read and
 * written via getColumnid and setColumnid, and Server_Id, which getId and setId read and write.
 * Amounts, dates and most identifiers are strings. Description_Id is an int, and the two
 * reimbursement values are booleans that default to false. The updatedFields set starts empty and
 * is public, so it can be changed directly or replaced through its setter.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Expense implements Serializable {

	/**
	 * Reached only through getColumnid and setColumnid; getId does not return this field.
	 */
	private String id;
	private String Amount;
	private String Category;
	private String CheckNumber;
	private String City;
	private String createdAt;
	private String createdUserId;
	private String Description;
	private int Description_Id;
	private String Driver;
	private String FileImage;
	/**
	 * Booleans default to false, so a new Expense reads as not reimbursed and not needing
	 * reimbursement until the setters say otherwise.
	 */
	private boolean IsReimbursed;
	private String LoadNumber;
	private boolean NeedReimbursement;
	private String PER;
	private String PaidDate;
	private String PaymentType;
	private String ReimbursedDate;
	/**
	 * Backs getId and setId despite its name, so code that calls setId writes here and leaves id
	 * untouched.
	 */
	private String Server_Id;
	private String Settlement_Id;
	private String State;
	private String Units;
	private String updatedAt;
	private String updatedUserId;

	/**
	 * Being a HashSet, it keeps a single entry when the same field name is added twice, and its
	 * iteration order is unspecified.
	 */
	public Set<String> updatedFields = new HashSet<>();

	public String getAmount() {
		return Amount;
	}

	public String getCategory() {
		return Category;
	}

	public String getCheckNumber() {
		return CheckNumber;
	}

	public String getCity() {
		return City;
	}

	public String getColumnid() {
		return id;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getCreatedUserId() {
		return createdUserId;
	}

	public String getDescription() {
		return Description;
	}

	public int getDescription_Id() {
		return Description_Id;
	}

	public String getDriver() {
		return Driver;
	}

	public String getFileImage() {
		return FileImage;
	}

	public String getId() {
		return Server_Id;
	}

	public boolean getIsReimbursed() {
		return IsReimbursed;
	}

	public String getLoadNumber() {
		return LoadNumber;
	}

	public boolean getNeedReimbursement() {
		return NeedReimbursement;
	}

	public String getPER() {
		return PER;
	}

	public String getPaidDate() {
		return PaidDate;
	}

	/**
	 * getPayType and setPayType are the accessors for PaymentType even though their names differ
	 * from the field.
	 */
	public String getPayType() {
		return PaymentType;
	}

	public String getReimbursedDate() {
		return ReimbursedDate;
	}

	public String getSettlement_Id() {
		return Settlement_Id;
	}

	public String getState() {
		return State;
	}

	public String getUnits() {
		return Units;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	/**
	 * Returns the same set object the public field holds, so changes through either path are
	 * shared.
	 */
	public Set<String> getUpdatedFields() {
		return updatedFields;
	}

	public String getUpdatedUserId() {
		return updatedUserId;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public void setCategory(String category) {
		Category = category;
	}

	public void setCheckNumber(String checkNumber) {
		CheckNumber = checkNumber;
	}

	public void setCity(String city) {
		City = city;
	}

	public void setColumnid(String id) {
		this.id = id;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setCreatedUserId(String createdUserId) {
		this.createdUserId = createdUserId;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setDescription_Id(int description_Id) {
		Description_Id = description_Id;
	}

	public void setDriver(String driver) {
		Driver = driver;
	}

	public void setFileImage(String fileImage) {
		FileImage = fileImage;
	}

	public void setId(String id) {
		Server_Id = id;
	}

	public void setIsReimbursed(boolean isReimbursed) {
		IsReimbursed = isReimbursed;
	}

	public void setLoadNumber(String loadNumber) {
		LoadNumber = loadNumber;
	}

	public void setNeedReimbursement(boolean needReimbursement) {
		NeedReimbursement = needReimbursement;
	}

	public void setPER(String per) {
		PER = per;
	}

	public void setPaidDate(String paidDate) {
		PaidDate = paidDate;
	}

	public void setPayType(String paymentType) {
		PaymentType = paymentType;
	}

	public void setReimbursedDate(String reimbursedDate) {
		ReimbursedDate = reimbursedDate;
	}

	public void setSettlement_Id(String settlement_Id) {
		Settlement_Id = settlement_Id;
	}

	public void setState(String state) {
		State = state;
	}

	public void setUnits(String units) {
		Units = units;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * Keeps the caller's set reference; passing null makes getUpdatedFields return null.
	 */
	public void setUpdatedFields(Set<String> updatedFields) {
		this.updatedFields = updatedFields;
	}

	public void setUpdatedUserId(String updatedUserId) {
		this.updatedUserId = updatedUserId;
	}
}
