/*
 * Holds one rate line with amount, units, per-unit rate, description, type and relay id.
 */
package com.tornedex.etrucksoft.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RateDetail implements Serializable {

	/**
	 * SerializedName maps the JSON keys Amount, Description, Per and Units onto the m-prefixed
	 * fields. Id, RelayId and Type have no annotation, so Gson uses their field names.
	 */
	@SerializedName("Amount")
	private Double mAmount;

	@SerializedName("Description")
	private String mDescription;

	@SerializedName("Per")
	private Double mPer;

	private int Id;

	private int RelayId;

	private String Type;

	/**
	 * The Double fields are boxed and stay null when absent, so unboxing one to double throws
	 * NullPointerException; the int fields default to 0.
	 */
	@SerializedName("Units")
	private Double mUnits;

	public Double getAmount() {
		return mAmount;
	}

	public String getDescription() {
		return mDescription;
	}

	public int getId() {
		return Id;
	}

	public Double getPer() {
		return mPer;
	}

	public int getRelayId() {
		return RelayId;
	}

	public String getType() {
		return Type;
	}

	public Double getUnits() {
		return mUnits;
	}

	public void setAmount(Double amount) {
		this.mAmount = amount;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public void setId(int id) {
		Id = id;
	}

	public void setPer(Double per) {
		this.mPer = per;
	}

	public void setRelayId(int relayId) {
		RelayId = relayId;
	}

	public void setType(String type) {
		Type = type;
	}

	public void setUnits(Double units) {
		this.mUnits = units;
	}
}
