package com.tornedex.etrucksoft.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of a stop in a SyncBody.
 */
public class DoStopItemsBody {
    public int Id;
    public int Server_Id;
    public String ItemNumber;
    public String Commodity;
    public int Pallets;
    public String Weight;
    public int PieceCount;
    public int Length;
    public List<String> UpdatedFields = new ArrayList<>();
}
