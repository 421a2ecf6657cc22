package com.tornedex.etrucksoft.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Request body of syncDo: the loads (DO) and their stops (DOStops) with the names of the fields
 * that changed.
 */
public class SyncBody {
    public int IsFullLoad;
    public int SplitFullLoad;
    public int UserId;
    public List<DoBody> DO = new ArrayList<>();
    public List<DoStopBody> DOStops = new ArrayList<>();
}
