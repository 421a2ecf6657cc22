/*
 * Holds one reimbursement line: description, amount, quantity and rate-per, plus an expense date,
 * an expense amount and a total expense amount. All seven values are strings with no parsing or
 * checks. Nothing here computes TotalExpensesAmount from the other amounts, so callers must parse
 * each value and handle null for any unset field.
 */
package com.tornedex.etrucksoft.models;

public class Reimbersement {
	private String Amount;
	private String Description;
	private String ExpensesAmount;
	private String ExpensesDate;
	private String Quantity;
	private String RatePer;
	private String TotalExpensesAmount;

	public String getAmount() {
		return Amount;
	}

	public String getDescription() {
		return Description;
	}

	public String getExpensesAmount() {
		return ExpensesAmount;
	}

	public String getExpensesDate() {
		return ExpensesDate;
	}

	public String getQuantity() {
		return Quantity;
	}

	public String getRatePer() {
		return RatePer;
	}

	public String getTotalExpensesAmount() {
		return TotalExpensesAmount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setExpensesAmount(String expensesAmount) {
		ExpensesAmount = expensesAmount;
	}

	public void setExpensesDate(String expensesDate) {
		ExpensesDate = expensesDate;
	}

	public void setQuantity(String quantity) {
		Quantity = quantity;
	}

	public void setRatePer(String ratePer) {
		RatePer = ratePer;
	}

	public void setTotalExpensesAmount(String totalExpensesAmount) {
		TotalExpensesAmount = totalExpensesAmount;
	}
}
