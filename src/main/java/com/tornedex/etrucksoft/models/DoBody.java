package com.tornedex.etrucksoft.models;

import java.util.ArrayList;

/**
 * One load of a SyncBody. UpdatedFields names the fields the server is to apply; a name may
 * appear twice.
 */
public class DoBody {
    public int Id;
    public int Server_Id;
    public int RelayId;
    public int DispatchStatus;
    public int TypeID;
    public String Type;
    public String DriverViewedOn;
    public int IsBOLReceived;
    public String BOLReceivedDate;
    public String TrailerNumber;
    public int IsTrailerNumberUpdated;
    public String AcceptedDate;
    public String RejectedDate;
    public String RejectReason;
    public ArrayList<String> UpdatedFields = new ArrayList<>();
}
