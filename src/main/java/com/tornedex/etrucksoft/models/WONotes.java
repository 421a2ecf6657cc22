/*
 * Holds one note message as a mutable, serializable bean: sender and user ids, text, sent,
 * delivered and read values as strings, a server id and a list of changed field names. Each
 * accessor reads or writes a single field with no checks or conversion.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;
import java.util.ArrayList;

public class WONotes implements Serializable {
    private  String SentAt;
    private  String DispatchUser_Id;
    private  String Description;
    private  String Sender;
    private  String Delivered;

    private String ReadTime;
    private  String  DriverUser_Id;
    private  String DispatcherName;
    private  ArrayList<String> UpdatedFields;
    /**
     * Boxed so it can stay null until an id is assigned. getServer_Id unboxes it to int, so
     * calling that getter before setServer_Id throws a NullPointerException.
     */
    private Integer Server_Id = null;

    public String getDelivered() {
        return Delivered;
    }

    public String getDescription() {
        return Description;
    }

    public String getDispatchUser_Id() {
        return DispatchUser_Id;
    }

    public String getDispatcherName() {
        return DispatcherName;
    }

    public String getDriverUser_Id() {
        return DriverUser_Id;
    }

    /**
     * The accessor pair for ReadTime is named getRead/setRead, so JavaBeans introspection derives
     * a property called read, not readTime.
     */
    public String getRead() {
        return ReadTime;
    }

    public String getSender() {
        return Sender;
    }

    public String getSentAt() {
        return SentAt;
    }

    public int getServer_Id() {
        return Server_Id;
    }

    /**
     * Null until setUpdatedFields runs, unlike the pre-filled set in StopDetail. Being a list, it
     * keeps insertion order and allows the same name twice.
     */
    public ArrayList<String> getUpdatedFields() {
        return UpdatedFields;
    }

    public void setDelivered(String delivered) {
        Delivered = delivered;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDispatchUser_Id(String dispatchUser_Id) {
        DispatchUser_Id = dispatchUser_Id;
    }

    public void setDispatcherName(String dispatcherName) {
        DispatcherName = dispatcherName;
    }

    public void setDriverUser_Id(String driverUser_Id) {
        DriverUser_Id = driverUser_Id;
    }

    public void setRead(String readTime) {
        ReadTime = readTime;
    }

    public void setSender(String sender) {
        Sender = sender;
    }

    public void setSentAt(String sentAt) {
        SentAt = sentAt;
    }

    public void setServer_Id(int server_Id) {
        Server_Id = server_Id;
    }

    public void setUpdatedFields(ArrayList<String> updatedFields) {
        UpdatedFields = updatedFields;
    }


}
