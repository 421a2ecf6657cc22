/*
 * Serializable set of fifteen named deduction amounts, each a string field with a getter and
 * setter and no logic between them. Values are kept as text exactly as set, so totals or
 * comparisons must parse them elsewhere.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;

public class Deductions implements Serializable {
    /**
     * Every field starts as null until set, and a getter returns null for any value that was never
     * filled.
     */
    private String PrePass;

    private String IFTA;

    private String Parking;

    private String Tax;

    private String WC;

    private String TruckWash;

    private String OilChange;

    private String Insurance;

    private String ORTax;

    private String TruckPayment;

    private String TrailerRent;

    /**
     * FuelAmount is a deduction here, held as text like the other fields.
     */
    private String FuelAmount;

    private String Plates;

    private String ELD;

    private String LogBook;

    public String getPrePass() {
        return PrePass;
    }

    public void setPrePass(String PrePass) {
        this.PrePass = PrePass;
    }

    public String getIFTA() {
        return IFTA;
    }

    public void setIFTA(String IFTA) {
        this.IFTA = IFTA;
    }

    public String getParking() {
        return Parking;
    }

    public void setParking(String Parking) {
        this.Parking = Parking;
    }

    public String getTax() {
        return Tax;
    }

    public void setTax(String Tax) {
        this.Tax = Tax;
    }

    public String getWC() {
        return WC;
    }

    public void setWC(String WC) {
        this.WC = WC;
    }

    public String getTruckWash() {
        return TruckWash;
    }

    public void setTruckWash(String TruckWash) {
        this.TruckWash = TruckWash;
    }

    public String getOilChange() {
        return OilChange;
    }

    public void setOilChange(String OilChange) {
        this.OilChange = OilChange;
    }

    public String getInsurance() {
        return Insurance;
    }

    public void setInsurance(String Insurance) {
        this.Insurance = Insurance;
    }

    public String getORTax() {
        return ORTax;
    }

    public void setORTax(String ORTax) {
        this.ORTax = ORTax;
    }

    public String getTruckPayment() {
        return TruckPayment;
    }

    public void setTruckPayment(String TruckPayment) {
        this.TruckPayment = TruckPayment;
    }

    public String getTrailerRent() {
        return TrailerRent;
    }

    public void setTrailerRent(String TrailerRent) {
        this.TrailerRent = TrailerRent;
    }

    public String getFuelAmount() {
        return FuelAmount;
    }

    public void setFuelAmount(String FuelAmount) {
        this.FuelAmount = FuelAmount;
    }

    public String getPlates() {
        return Plates;
    }

    public void setPlates(String Plates) {
        this.Plates = Plates;
    }

    public String getELD() {
        return ELD;
    }

    public void setELD(String ELD) {
        this.ELD = ELD;
    }

    public String getLogBook() {
        return LogBook;
    }

    public void setLogBook(String LogBook) {
        this.LogBook = LogBook;
    }

    /**
     * Builds a single-line summary headed ClassPojo; any null field is printed as the word null.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [PrePass = " + PrePass + ", IFTA = " + IFTA + ", Parking = " + Parking + ", Tax = " + Tax
                + ", WC = " + WC + ", TruckWash = " + TruckWash + ", OilChange = " + OilChange + ", Insurance = " + Insurance
                + ", ORTax = " + ORTax + ", TruckPayment = " + TruckPayment + ", TrailerRent = " + TrailerRent
                + ", FuelAmount = " + FuelAmount + ", Plates = " + Plates + "]";
    }
}
