/*
 * Carries one stop of a syncDo request. Both lists start empty, so callers can add field names and
 * items without creating the lists first.
 */
package com.tornedex.etrucksoft.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One stop of a SyncBody with its items.
 */
public class DoStopBody {
    public int Id;
    public int Server_Id;
    public int WOStop_Id;
    public String Type;
    public String SealNumber;
    public String ETA;
    public String ArrivedDate;
    public String LoadedORUnLoadedDate;
    public List<String> UpdatedFields = new ArrayList<>();
    public List<DoStopItemsBody> DOStopitems = new ArrayList<>();
}
