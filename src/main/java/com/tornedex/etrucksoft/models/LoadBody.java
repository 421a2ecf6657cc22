package com.tornedex.etrucksoft.models;

/**
 * Paging request of the load, expense and settlement lists. DriverId comes before OwnerOp_Id:
 * for role 14 the JSON key DriverId is renamed to OwnerOp_Id and the last key wins.
 */
public class LoadBody {
    public int DriverId;
    public int OwnerOp_Id;
    public int Carrier_Id;
    public int Role_Id;
    public String Type;
    public int Index;
    public int OffSet;
}
