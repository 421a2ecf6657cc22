/*
 * Holds the summary of one settlement: its id and number, the pay period start and end dates,
 * amounts, payment type, check number and paid date, plus driver, carrier and owner-operator
 * identifiers. All twelve fields are strings. Amounts such as Amount and LoadsAmount must
 * therefore be parsed before summing or comparing numerically, and any absent value reads as null.
 * Each field has one plain getter and setter with no checks or conversions.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;

public class GetSettlementLoadResponse implements Serializable {

	private String Amount;
	private String Carrier_Id;
	private String CheckNumber;
	/**
	 * The only lowercase field; its setter uses this.driverId because the parameter shares its
	 * name.
	 */
	private String driverId;
	private String LoadsAmount;
	private String OwnerOp_Id;
	private String PaidDate;
	private String PayEndDate;
	private String PayStartDate;
	private String PaymentType;
	private String SettlementId;
	private String SettlementNumber;

	public String getAmount() {
		return Amount;
	}

	public String getCarrier_Id() {
		return Carrier_Id;
	}

	public String getCheckNumber() {
		return CheckNumber;
	}

	public String getDriverId() {
		return driverId;
	}

	public String getLoadsAmount() {
		return LoadsAmount;
	}

	public String getOwnerOp_Id() {
		return OwnerOp_Id;
	}

	public String getPaidDate() {
		return PaidDate;
	}

	public String getPayEndDate() {
		return PayEndDate;
	}

	public String getPayStartDate() {
		return PayStartDate;
	}

	public String getPaymentType() {
		return PaymentType;
	}

	public String getSettlementId() {
		return SettlementId;
	}

	public String getSettlementNumber() {
		return SettlementNumber;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public void setCarrier_Id(String carrier_Id) {
		Carrier_Id = carrier_Id;
	}

	public void setCheckNumber(String checkNumber) {
		CheckNumber = checkNumber;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public void setLoadsAmount(String loadsAmount) {
		LoadsAmount = loadsAmount;
	}

	public void setOwnerOp_Id(String ownerOp_Id) {
		OwnerOp_Id = ownerOp_Id;
	}

	public void setPaidDate(String paidDate) {
		PaidDate = paidDate;
	}

	public void setPayEndDate(String payEndDate) {
		PayEndDate = payEndDate;
	}

	public void setPayStartDate(String payStartDate) {
		PayStartDate = payStartDate;
	}

	public void setPaymentType(String paymentType) {
		PaymentType = paymentType;
	}

	public void setSettlementId(String settlementId) {
		SettlementId = settlementId;
	}

	public void setSettlementNumber(String settlementNumber) {
		SettlementNumber = settlementNumber;
	}
}
