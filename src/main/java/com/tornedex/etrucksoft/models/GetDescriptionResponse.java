package com.tornedex.etrucksoft.models;

/**
 * An expense category as the server sends it.
 */
public class GetDescriptionResponse {
    private int Id;
    private String Name;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }
}
