/*
 * Wraps a list of WONotes; the setter accepts only an ArrayList, although the getter returns List.
 */
package com.tornedex.etrucksoft.models;

import java.util.ArrayList;
import java.util.List;

public class MessageBody {

	private List<WONotes> WONotes;

	public List<WONotes> getWONotes() {
		return WONotes;
	}

	public void setWONotes(ArrayList<WONotes> WONotes) {
		this.WONotes = WONotes;
	}

}
