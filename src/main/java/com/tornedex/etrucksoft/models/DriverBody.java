package com.tornedex.etrucksoft.models;

/**
 * Request body of the profile calls (driver, owner-operator, carrier).
 */
public class DriverBody {
    public int User_Id;
}
