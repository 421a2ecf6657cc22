/*
 * Groups the lists that make up a settlement's details (advances, loads, fuel logs, maintenances,
 * Reimbersement) with a map of deduction names to amounts. Each part is reached through its own
 * getter and setter.
 */
package com.tornedex.etrucksoft.models;

import java.util.HashMap;
import java.util.List;

public class DoDetails {
    /**
     * Every list is null until set; none is created here.
     */
    private List<Advances> Advances;

    private List<Loads> Loads;

    private List<FuelLogs> FuelLogs;

    private List<Maintenances> Maintenances;

    private List<Reimbersement> Reimbersement;

    /**
     * Deductions is a map from name to a Double amount, unlike the string-based Deductions class,
     * and is also public, so it can be changed without the setter.
     */
    public HashMap<String, Double> getDeductions() {
        return Deductions;
    }

    public void setDeductions(HashMap<String, Double> Deductions) {
        this.Deductions = Deductions;
    }

    public HashMap<String, Double> Deductions;

    public List<com.tornedex.etrucksoft.models.Advances> getAdvances() {
        return Advances;
    }

    public void setAdvances(List<com.tornedex.etrucksoft.models.Advances> advances) {
        Advances = advances;
    }

    public List<com.tornedex.etrucksoft.models.Loads> getLoads() {
        return Loads;
    }

    public void setLoads(List<com.tornedex.etrucksoft.models.Loads> loads) {
        Loads = loads;
    }

    public List<FuelLogs> getFuelLogs() {
        return FuelLogs;
    }

    public void setFuelLogs(List<FuelLogs> fuelLogs) {
        FuelLogs = fuelLogs;
    }

    public List<com.tornedex.etrucksoft.models.Maintenances> getMaintenances() {
        return Maintenances;
    }

    public void setMaintenances(List<com.tornedex.etrucksoft.models.Maintenances> maintenances) {
        Maintenances = maintenances;
    }

    public List<com.tornedex.etrucksoft.models.Reimbersement> getReimbersement() {
        return Reimbersement;
    }

    public void setReimbersement(List<com.tornedex.etrucksoft.models.Reimbersement> reimbersement) {
        Reimbersement = reimbersement;
    }
}
