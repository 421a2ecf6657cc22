package com.tornedex.etrucksoft.models;

/**
 * Request body of getDetail.
 */
public class DetailLoadBody {
    public int Id;
    public int RelayId;
    public int Role_Id;
}
