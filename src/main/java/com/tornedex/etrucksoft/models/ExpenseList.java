/*
 * Wraps a list of Expense records; it stays null until setExpenses stores the caller's list
 * reference.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;
import java.util.List;

public class ExpenseList implements Serializable {

	private List<Expense> Expenses = null;

	public List<Expense> getExpenses() {
		return Expenses;
	}

	public void setExpenses(List<Expense> expenses) {
		Expenses = expenses;
	}
}
