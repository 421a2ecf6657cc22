package com.tornedex.etrucksoft.models;

/**
 * An expense category kept in the local database.
 */
public class Descriptions {
    private int Id;
    private String Name;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
