/*
 * Plain holder for a stop's start date, location text and stop type, all unparsed strings set and
 * read one at a time; unlike StopDetail it is not Serializable.
 */
package com.tornedex.etrucksoft.models;

public class StopDetails {
    private String FromDate;
    private String Location;
    private String StopType;

    public String getFromDate() {
        return FromDate;
    }

    public String getLocation() {
        return Location;
    }

    public String getStopType() {
        return StopType;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public void setStopType(String stopType) {
        StopType = stopType;
    }
}
