/*
 * Pairs a deduction's description with its amount; the amount is a string and reads as null until
 * set.
 */
package com.tornedex.etrucksoft.models;

public class OwnerOperatorDeduction {

	private String Amount;
	private String Description;

	public String getAmount() {
		return Amount;
	}

	public String getDescription() {
		return Description;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public void setDescription(String description) {
		Description = description;
	}
}
