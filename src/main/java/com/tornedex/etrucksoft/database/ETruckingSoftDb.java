/*
 * Keeps a local SQLite copy of trip loads with their stops, stop items, rates and accept/reject
 * logs, and also stores documents, expenses, expense descriptions and settlements, mapping rows to
 * and from model objects. Each query method fetches the helper's database into the shared db
 * field, runs its SQL and mostly closes it before returning. A ShouldBeSaveChanged of 'true' marks
 * a row changed on the device and waiting for upload. A value of 'false' or NULL marks a server
 * copy, which bulk deletes remove and sync readers skip. Child rows reach their load through the
 * load's Id and RelayId, and most also through the Type text.
 */
package com.tornedex.etrucksoft.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tornedex.etrucksoft.activities.FileUpload;
import com.tornedex.etrucksoft.activities.NewLoadDetailsActivity;
import com.tornedex.etrucksoft.models.AcceptRejectLog;
import com.tornedex.etrucksoft.models.AddDocument;
import com.tornedex.etrucksoft.models.Advances;
import com.tornedex.etrucksoft.models.DLItems;
import com.tornedex.etrucksoft.models.DelDocumentResponse;
import com.tornedex.etrucksoft.models.Descriptions;
import com.tornedex.etrucksoft.models.DoDetails;
import com.tornedex.etrucksoft.models.Expense;
import com.tornedex.etrucksoft.models.FileList;
import com.tornedex.etrucksoft.models.FuelLogs;
import com.tornedex.etrucksoft.models.GetDescriptionResponse;
import com.tornedex.etrucksoft.models.GetSettlementLoadResponse;
import com.tornedex.etrucksoft.models.Loads;
import com.tornedex.etrucksoft.models.Maintenances;
import com.tornedex.etrucksoft.models.RateDetail;
import com.tornedex.etrucksoft.models.Reimbersement;
import com.tornedex.etrucksoft.models.StopDetail;
import com.tornedex.etrucksoft.models.StopDetails;
import com.tornedex.etrucksoft.models.StopItem;
import com.tornedex.etrucksoft.models.TripLoad;
import com.tornedex.etrucksoft.utils.MyApplication;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SQLiteOpenHelper runs onCreate when the file is new and onUpgrade when its stored version is
 * below DATABASE_VERSION. The queries build their SQL from the string constants below, while the
 * create statements spell every name literally. A renamed constant therefore changes the queries
 * but not the tables they run against. Most constants name a column; Document_Table,
 * Expense_Table, TripLoad_Table, Settlement_List_Table and the other TripLoad_ and Settlement_
 * names name tables.
 */
public class ETruckingSoftDb extends SQLiteOpenHelper {
    public static final String AcceptedDate = "AcceptedDate";
    public static final String Address1 = "Address1";
    public static final String Address2 = "Address2";
    public static final String AdvanceAmount = "AdvanceAmount";
    public static final String Amount = "Amount";
    public static final String AppNumber = "AppNumber";
    public static final String ArrivedDate = "ArrivedDate";
    public static final String BOLReceivedDate = "BOLReceivedDate";
    /**
     * Only the difference between COLUMN_ID (1) and ID (2) matters. deleteDocDetailsDb and
     * deleteExpenseData test COLUMN_ID first, so if both held the same value, every call would
     * take the column_id branch and the server-Id branch could never run.
     */
    public static final int COLUMN_ID = 1;
    public static final String CONumber = "CONumber";
    private static final String CarrierName = "CarrierName";
    public static final String Carrier_Id = "Carrier_Id";
    public static final String Category = "Category";
    public static final String CheckNumber = "CheckNumber";
    public static final String City = "City";
    public static final String Commodity = "Commodity";
    /**
     * SQLiteOpenHelper opens the file under this name in the app's database directory; a different
     * name would start an empty database through onCreate.
     */
    private static final String DATABASE_NAME = "e_truckingsoft.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the old number. onUpgrade switches
     * on oldVersion + 1 and has cases only up to 4, so a version 5 needs its own case; without
     * one, an upgrade from 4 reaches default and throws IllegalStateException.
     */
    private static final int DATABASE_VERSION = 4;
    public static final String DONumber = "DONumber";
    public static final String DOSStopNumber = "DOSStopNumber";
    /**
     * Holds every stop of a load as one JSON text, {"listStopDetails": [...]}, written by
     * insertTripLoadData and updateTripLoadData next to the per-stop rows in TripLoad_StopDetails.
     */
    private static final String DataStopDetail = "DataStopDetail";
    private static final String DeadHeadedAfter = "DeadHeadedAfter";
    private static final String DeadHeadedBefore = "DeadHeadedBefore";
    public static final String Deductions = "Deductions";
    public static final String DelayReason = "DelayReason";
    private static final String DeliveryDate = "DeliveryDate";
    private static final String DeliveryLocation = "DeliveryLocation";
    public static final String Description = "Description";
    public static final String Description_Id = "Description_Id";
    private static final String DispatchFee = "DispatchFee";
    private static final String DispatchNumber = "DispatchNumber";
    private static final String DispatchOrder_Id = "DispatchOrder_Id";
    private static final String DispatchStatus = "DispatchStatus";
    public static final String DocName = "DocName";
    public static final String DocPath = "DocPath";
    private static final String DocServerUrl = "DocServerUrl";
    public static final String DocType = "DocType";
    public static final String Document_Table = "Document_Table";
    private static final String Driver1Name = "Driver1Name";
    public static final String Driver1_Id = "Driver1_Id";
    private static final String Driver2Name = "Driver2Name";
    public static final String Driver2_Id = "Driver2_Id";
    public static final String DriverAmount = "DriverAmount";
    public static final String DriverId = "DriverId";
    private static final String DriverViewedOn = "DriverViewedOn";
    public static final String ELD = "ELD";
    public static final String ETA = "ETA";
    public static final String EndLocation = "EndLocation";
    private static final String EndingAddress1 = "EndingAddress1";
    private static final String EndingAddress2 = "EndingAddress2";
    private static final String EndingCity = "EndingCity";
    private static final String EndingLocation = "EndingLocation";
    private static final String EndingLocation_Id = "EndingLocation_Id";
    private static final String EndingState = "EndingState";
    private static final String EndingZip = "EndingZip";
    public static final String Expense_Description = "Expense_Description";
    public static final String Expense_Table = "Expense_Table";
    public static final String ExpensesAmount = "ExpensesAmount";
    public static final String ExpensesDate = "ExpensesDate";
    public static final String FacilityName = "FacilityName";
    public static final String FilledDate = "FilledDate";
    public static final String FromDate = "FromDate";
    public static final String FromTime = "FromTime";
    public static final String FuelAmount = "FuelAmount";
    public static final int ID = 2;
    public static final String IFTA = "IFTA";
    public static final String Id = "Id";
    public static final String Insurance = "Insurance";
    public static final String IsAccepted = "IsAccepted";
    public static final String IsBOLReceived = "IsBOLReceived";
    /**
     * Read together with IsBOLReceived by isBolUpdatedForTopLoad: a 0 here counts the load as
     * done, whatever IsBOLReceived holds.
     */
    private static final String IsBOLRequired = "IsBOLRequired";
    public static final String IsReimbursed = "IsReimbursed";
    public static final String IsRejected = "IsRejected";
    public static final String IsRelay = "IsRelay";
    public static final String ItemNumber = "ItemNumber";
    public static final String Length = "Length";
    public static final String LoadNumber = "LoadNumber";
    private static final String LoadType = "LoadType";
    public static final String Load_Id = "Load_Id";
    public static final String Load_RelayId = "Load_RelayId";
    private static final String LoadedMiles = "LoadedMiles";
    public static final String LoadedORUnLoadedDate = "LoadedORUnLoadedDate";
    public static final String LoadsAmount = "LoadsAmount";
    public static final String Location = "Location";
    public static final String LogBook = "LogBook";
    public static final String LogDateTime = "LogDateTime";
    public static final String MaintenanceDate = "MaintenanceDate";
    /**
     * The expense readers use the literal "NeedReimbersement" for this column, so that literal,
     * this constant and the create statement must all keep the same spelling.
     */
    public static final String NeedReimbersement = "NeedReimbersement";
    public static final String Notes = "Notes";
    public static final String ORTax = "ORTax";
    public static final String OilChange = "OilChange";
    public static final String OwnerOp_Id = "OwnerOp_Id";
    public static final String PONumber = "PONumber";
    public static final String PaidDate = "PaidDate";
    public static final String Pallets = "Pallets";
    public static final String Parking = "Parking";
    public static final String PayEndDate = "PayEndDate";
    public static final String PayStartDate = "PayStartDate";
    public static final String PaymentType = "PaymentType";
    public static final String Per = "Per";
    public static final String PhoneExt = "PhoneExt";
    public static final String PhoneNo = "PhoneNo";
    public static final String PickUpTime = "PickUpTime";
    private static final String PickupDate = "PickupDate";
    private static final String PickupLocation = "PickupLocation";
    public static final String PieceCount = "PieceCount";
    public static final String Plates = "Plates";
    public static final String PrePass = "PrePass";
    public static final String Quantity = "Quantity";
    public static final String RatePer = "RatePer";
    public static final String Reason = "Reason";
    public static final String ReimbursedDate = "ReimbursedDate";
    public static final String RejectReason = "RejectReason";
    public static final String RejectedDate = "RejectedDate";
    /**
     * Together with Id and Type, identifies a load row. insertTripLoadData, updateTripLoadData and
     * getTripLoadforIsBOLReceived all look loads up by Id and RelayId.
     */
    public static final String RelayId = "RelayId";
    public static final String RoleType = "RoleType";
    public static final String RoleTypeId = "RoleTypeId";
    public static final String STATUS = "STATUS";
    public static final String SealNumber = "SealNumber";
    public static final String SettlementId = "SettlementId";
    public static final String SettlementNumber = "SettlementNumber";
    public static final String Settlement_Advances = "Settlement_Advances";
    public static final String Settlement_DLItems = "Settlement_DLItems";
    public static final String Settlement_Deductions = "Settlement_Deductions";
    public static final String Settlement_Expenses = "Settlement_Expenses";
    public static final String Settlement_FuelLogs = "Settlement_FuelLogs";
    public static final String Settlement_List_Table = "Settlement_List_Table";
    public static final String Settlement_Load = "Settlement_Load";
    public static final String Settlement_Load_DONumber = "Settlement_Load_DONumber";
    public static final String Settlement_Maintenances = "Settlement_Maintenances";
    public static final String Settlement_StopDetails = "Settlement_StopDetails";
    /**
     * Holds the text 'true' or 'false' even where the column is declared integer. SQLite keeps
     * non-numeric text as text under integer affinity, so the ='true' filters match what the
     * writers store. NULL, as left by insertTripLoadData and the list form of insertExpenseData,
     * is treated like 'false' by each delete that spares pending rows.
     */
    public static final String ShouldBeSaveChanged = "ShouldBeSaveChanged";
    public static final String StartLocation = "StartLocation";
    private static final String StartingAddress1 = "StartingAddress1";
    private static final String StartingAddress2 = "StartingAddress2";
    private static final String StartingCity = "StartingCity";
    private static final String StartingLocation = "StartingLocation";
    private static final String StartingLocation_Id = "StartingLocation_Id";
    private static final String StartingState = "StartingState";
    private static final String StartingZip = "StartingZip";
    public static final String State = "State";
    public static final String Status = "Status";
    public static final String StopDetail_Id = "StopDetail_Id";
    public static final String StopDetail_WOStopId = "StopDetail_WOStopId";
    public static final String StopNumber = "StopNumber";
    public static final String StopType = "StopType";
    public static final String Tax = "Tax";
    public static final String ToDate = "ToDate";
    public static final String ToTime = "ToTime";
    public static final String TotalAdvanceAmount = "TotalAdvanceAmount";
    private static final String TotalAmount = "TotalAmount";
    private static final String TrailerNumber = "TrailerNumber";
    public static final String TrailerRent = "TrailerRent";
    public static final String TrailerTemperature = "TrailerTemperature";
    public static final String TripLoad_AcceptRejectLog = "TripLoad_AcceptRejectLog";
    public static final String TripLoad_RateDetail = "TripLoad_RateDetail";
    public static final String TripLoad_StopDetails = "TripLoad_StopDetails";
    public static final String TripLoad_Stopitems = "TripLoad_Stopitems";
    public static final String TripLoad_Table = "TripLoad_Table";
    public static final String Trip_Load_Id = "Trip_Load_Id";
    private static final String TruckNumber = "TruckNumber";
    public static final String TruckPayment = "TruckPayment";
    public static final String TruckWash = "TruckWash";
    public static final String Truck_Id = "Truck_Id";
    /**
     * For the load tables, this holds the type string the caller passed to insertTripLoadData, not
     * a field of the load, and every load lookup filters on it. TripLoad_RateDetail rows store it
     * too, but the rate reads filter only on Id and RelayId.
     */
    private static final String Type = "Type";
    public static final String Units = "Units";
    /**
     * Holds a Set's toString(), such as "[Notes, ETA]", which the readers turn back into a Set.
     * updateTripLoadData writes "" here to clear it on the load row.
     */
    public static final String UpdatedFields = "UpdatedFields";
    public static final String WC = "WC";
    private static final String WOId = "WOId";
    public static final String WOStopId = "WOStopId";
    public static final String Weight = "Weight";
    public static final String WorkOrderId = "WorkOrderId";
    public static final String Zip = "Zip";
    private static final String column_id_TT = "column_id";
    /**
     * WOId ties a document to a load's work order for BOLCount, chkDocTypeExists and the list
     * readers. Trip_Load_Id and RelayId let updateDocDetailsDb find the load row. DocServerUrl is
     * the key insertDocData checks against duplicates. Id is the server id that deleteDocDetailsDb
     * uses with ID.
     */
    private static final String createTable_Document_Table = "create table Document_Table (column_id integer primary key autoincrement, WOId integer, Trip_Load_Id integer, RelayId integer, DispatchNumber text, Id integer, DocType text, DocPath longtext, DocName text, DocServerUrl longtext, ShouldBeSaveChanged integer);";
    /**
     * Id is declared text, so the Integer ids put by insertExpenseDescription are stored in text
     * form. That is why its Id=? check with a string argument finds them, and why
     * getExpenseDescription's getInt converts them back.
     */
    private static final String createTable_Expense_Description = "create table Expense_Description (Id text, Description text );";
    /**
     * A row can be addressed by its local column_id or by its server Id, as deleteExpenseData and
     * updateExpenseData choose. NeedReimbersement and IsReimbursed receive Boolean values from the
     * writers, which SQLite stores as 1 or 0, and the readers compare them with 1.
     */
    private static final String createTable_Expense_Table = "create table Expense_Table (column_id integer primary key autoincrement, Description text, Category text, Quantity text, Per text, Amount text, ExpensesDate text, City text, State text, Id integer, PaymentType text, CheckNumber text, NeedReimbersement integer, LoadNumber integer, DocName text, DocServerUrl longtext, IsReimbursed integer, ReimbursedDate text, createdAt text, updatedAt text, createdUserId text, updatedUserId text, Description_Id integer, UpdatedFields longtext, ShouldBeSaveChanged integer);";
    private static final String createTable_Settlement_Advances = "create table Settlement_Advances (SettlementId text, Notes text, PaidDate text, PaymentType text, CheckNumber text, AdvanceAmount decimal, TotalAdvanceAmount decimal);";
    private static final String createTable_Settlement_DLItems = "create table Settlement_DLItems (SettlementId text, Settlement_Load_DONumber text , Description text, Units text, Per text, Amount text);";
    /**
     * insertSettlementDetailsData fills only SettlementId and Deductions, putting the whole
     * deductions map into that one column. getSettlementDetailsData parses only that column.
     */
    private static final String createTable_Settlement_Deductions = "create table Settlement_Deductions (SettlementId text, TruckPayment text, TrailerRent text, Insurance text, WC text, TruckWash text,Parking text, Tax text, ORTax text, Plates text, PrePass text, IFTA text, OilChange text, FuelAmount text, ELD text, LogBook text, Deductions text);";
    private static final String createTable_Settlement_Expenses = "create table Settlement_Expenses (SettlementId text , Description text, Quantity text , Amount text, ExpensesDate text, RatePer text, ExpensesAmount text);";
    private static final String createTable_Settlement_FuelLogs = "create table Settlement_FuelLogs (SettlementId text, Id text, Truck_Id text, FilledDate text, City text, State text, TruckNumber text, TotalAmount decimal);";
    /**
     * SettlementId is the primary key, so insertSettlementData cannot add a second row for an id
     * already stored. getSettlementLoadData reads the first nine columns by position, so their
     * order here must stay as it is.
     */
    private static final String createTable_Settlement_List_Table = "create table Settlement_List_Table (DriverId integer, SettlementId text primary key, SettlementNumber text, PaidDate text, PayStartDate text, PayEndDate text, PaymentType text,CheckNumber text,Amount decimal,LoadsAmount decimal,OwnerOp_Id integer,Carrier_Id integer);";
    /**
     * This table has no key. Its stop and DL item rows are tied to a load only through DONumber,
     * copied into Settlement_Load_DONumber, plus SettlementId.
     */
    private static final String createTable_Settlement_Load = "create table Settlement_Load (SettlementId text, Id text , DONumber text , IsRelay text, TruckNumber text, TrailerNumber text, LoadedMiles text, DeadHeadedBefore decimal,DeadHeadedAfter decimal,StartLocation text,EndLocation text,PickupDate text,PickUpTime text,Description text,Quantity text,RatePer text,Amount text,TotalAmount text,DriverAmount text,Driver1_Id text,DispatchFee double, Driver2_Id text);";
    private static final String createTable_Settlement_Maintenances = "create table Settlement_Maintenances (SettlementId text, Truck_Id text, Id text, TruckNumber text, Category text, MaintenanceDate text, Amount decimal);";
    private static final String createTable_Settlement_StopDetails = "create table Settlement_StopDetails (SettlementId text, Settlement_Load_DONumber text , StopType text, Location text, FromDate text);";
    /**
     * The three load readers read columns 1 to 37, 40 and 41 by position: WOId at 1, Type at 37,
     * IsBOLRequired at 40 and BOLReceivedDate at 41. Those columns must keep this order. The
     * columns after BOLReceivedDate are read by name, because onUpgrade appends several of them
     * with ALTER TABLE and their position in an upgraded file can differ from a fresh one.
     */
    private static final String createTable_TT = "create table TripLoad_Table (column_id integer primary key autoincrement, WOId integer, Id integer, RelayId integer, DispatchStatus integer, StartingLocation_Id integer, EndingLocation_Id integer, DispatchOrder_Id integer, IsBOLReceived integer, DeadHeadedBefore real, DeadHeadedAfter real, LoadedMiles real, TotalAmount real, DispatchNumber text, CarrierName text, TruckNumber text, TrailerNumber text, Driver1Name text, Driver2Name text, StartingLocation text, EndingLocation text, StartingAddress1 text, StartingAddress2 text, StartingCity text, StartingState text, StartingZip text, EndingAddress1 text, EndingAddress2 text, EndingCity text, EndingState text, EndingZip text, LoadType text, DriverViewedOn text, PickupDate text, PickupLocation text, DeliveryDate text, DeliveryLocation text, Type text, ShouldBeSaveChanged integer, DataStopDetail longtext, IsBOLRequired integer ,BOLReceivedDate text ,Notes\ttext\t, UpdatedFields longtext ,DispatchFee double ,STATUS integer ,RejectReason text ,AcceptedDate text ,RejectedDate text,RoleTypeId integer ,RoleType text,TrailerTemperature text,IsAccepted integer, IsRejected integer );";
    /**
     * An entry is linked to its load by Load_Id, Load_RelayId and Type. The table has no key, so
     * updateTripLoadData also matches LogDateTime and Status to find an existing entry.
     */
    private static final String createTable_TT_AcceptRejectLog = "create table TripLoad_AcceptRejectLog (Load_Id integer, Load_RelayId integer, Id integer,Type\ttext, Status text,LogDateTime text, Reason text, ShouldBeSaveChanged integer);";
    /**
     * Id and RelayId here are the load's ids, not an id of the rate itself. The table has no
     * ShouldBeSaveChanged column, which is why removeAllData prunes it by looking for matching
     * loads instead.
     */
    private static final String createTable_TripLoad_RateDetail = "create table TripLoad_RateDetail (Id integer, RelayId integer, Per integer, Units integer, Amount integer, Type text, Description text);";
    /**
     * Id is the stop's server id. Readers find stops by Load_Id, Load_RelayId and Type;
     * insertTripLoadData and updateTripLoadData check and update them by Id, WOStopId and Type.
     */
    private static final String createTable_TripLoad_StopDetails = "create table TripLoad_StopDetails (Load_Id integer, Load_RelayId integer, Id integer,WorkOrderId\tinteger\t, WOStopId\tinteger\t, StopNumber\ttext\t, StopType\ttext\t, FromDate\ttext\t, FromTime\ttext\t, Address1\ttext\t, DOSStopNumber\ttext\t, Address2\ttext\t, PONumber\ttext\t, AppNumber\ttext\t, SealNumber\ttext\t, ToDate\ttext\t, ToTime\ttext\t, FacilityName\ttext\t, City\ttext\t, State\ttext\t, Zip\ttext\t, ArrivedDate\ttext\t, LoadedORUnLoadedDate\ttext\t, PhoneNo\ttext\t, PhoneExt\ttext\t, Notes\ttext\t, DelayReason\ttext\t, ETA\ttext\t, TrailerTemperature\ttext\t, Type\ttext\t, UpdatedFields longtext, ShouldBeSaveChanged integer );";
    /**
     * StopDetail_Id holds the parent stop's Id, and with Type it is how the readers find a stop's
     * items. Load_Id and Load_RelayId are stored but take no part in those reads.
     */
    private static final String createTable_TripLoad_Stopitems = "create table TripLoad_Stopitems (Load_Id integer, Load_RelayId integer, StopDetail_Id integer, Id integer, WOStopId\tinteger\t, ItemNumber text, Pallets text, PieceCount text, Commodity text, Weight text, Length text, PONumber text, CONumber text, Type text, UpdatedFields longtext, ShouldBeSaveChanged integer );";
    public static final String createdAt = "createdAt";
    public static final String createdUserId = "createdUserId";
    /**
     * The one instance handed out by getDbInstance; the static field keeps it, and the context it
     * was built with, for the life of the process.
     */
    private static ETruckingSoftDb instance;
    public static final String updatedAt = "updatedAt";
    public static final String updatedUserId = "updatedUserId";
    /**
     * Reassigned at the start of each query method, and again by nested calls such as
     * checkDocExists inside insertDocData or getTripLoadforIsBOLReceived inside
     * updateDocDetailsDb. No method depends on a value left over from an earlier call.
     */
    private SQLiteDatabase db;

    /**
     * Private, so getDbInstance is the only way to get a helper. The super call only records the
     * name and version; the file is opened, created or upgraded on the first getReadableDatabase
     * or getWritableDatabase call.
     */
    private ETruckingSoftDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the helper on the first call and returns that same object afterwards. The context
     * passed on later calls is ignored.
     */
    public static ETruckingSoftDb getDbInstance(Context context) {
        if (instance == null) {
            instance = new ETruckingSoftDb(context);
        }
        return instance;
    }

    /**
     * Returns true when at least one Document_Table row for the work order has a DocType of
     * exactly 'BOL', counting pending and synced rows alike. Use chkDocTypeExists when the number
     * of rows is needed.
     */
    public boolean BOLCount(String selectedLoadWOId) {
        db = getReadableDatabase();
        boolean bolCount = false;
        Cursor bolDocsCursor = db.rawQuery("select * from Document_Table where WOId = ? and DocType='BOL';", new String[]{String.valueOf(selectedLoadWOId)});
        if (bolDocsCursor != null && bolDocsCursor.getCount() > 0) {
            bolCount = true;
        }
        bolDocsCursor.close();
        return bolCount;
    }

    /**
     * Matches DocServerUrl exactly. insertDocData calls this first, so a server document already
     * stored under the same URL is not inserted a second time.
     */
    public boolean checkDocExists(String docServerUrl) {
        db = getReadableDatabase();
        Cursor getAllDocuments = db.rawQuery("SELECT * FROM " + Document_Table + " WHERE " + DocServerUrl + "=?", new String[]{String.valueOf(docServerUrl)});
        boolean exists = getAllDocuments != null && getAllDocuments.getCount() > 0;
        getAllDocuments.close();
        return exists;
    }

    /**
     * Returns true when TripLoad_Table, TripLoad_StopDetails, TripLoad_Stopitems, Document_Table
     * or Expense_Table holds a row whose ShouldBeSaveChanged is 'true'. The tables are checked in
     * that order, and the method returns at the first hit, so later tables are not queried.
     * TripLoad_AcceptRejectLog is not checked.
     */
    public boolean checkForUnsyncedData() {
        db = getReadableDatabase();
        Cursor getAllLoads = db.rawQuery("select * from " + TripLoad_Table + " where " + ShouldBeSaveChanged + "='" + "true" + "';", null);
        if (getAllLoads != null && getAllLoads.getCount() > 0) {
            getAllLoads.close();
            return true;
        }
        getAllLoads.close();
        // Each nested block runs only when the table before it had no pending rows. Any table with
        // a pending row ends the chain with true; false comes only after Expense_Table has also
        // been found to have none.
        Cursor getAllStopDetails = db.rawQuery("select * from TripLoad_StopDetails where ShouldBeSaveChanged='" + "true" + "';", null);
        boolean noStopDetails = getAllStopDetails == null || getAllStopDetails.getCount() <= 0;
        getAllStopDetails.close();
        if (noStopDetails) {
            Cursor getAllStops = db.rawQuery("SELECT * FROM " + TripLoad_Stopitems + " WHERE " + ShouldBeSaveChanged + "='" + "true" + "';", null);
            boolean noStops = getAllStops == null || getAllStops.getCount() <= 0;
            getAllStops.close();
            if (noStops) {
                Cursor getAllDocuments = db.rawQuery("SELECT * FROM " + Document_Table + " WHERE " + ShouldBeSaveChanged + "='" + "true" + "';", null);
                boolean documents = getAllDocuments != null && getAllDocuments.getCount() > 0;
                getAllDocuments.close();
                if (documents) {
                    return true;
                }
                Cursor getAllExpense = db.rawQuery("SELECT * FROM " + Expense_Table + " WHERE " + ShouldBeSaveChanged + "='" + "true" + "';", null);
                boolean noExpenses = getAllExpense == null || getAllExpense.getCount() <= 0;
                getAllExpense.close();
                if (noExpenses) {
                    return false;
                }
                return true;
            }
            return true;
        }
        return true;
    }

    /**
     * Counts the documents of one type for a work order, pending and synced alike, and returns 0
     * when none match. Example: two 'BOL' rows under WOId 15 give 2.
     */
    public int chkDocTypeExists(String docType, String selectedLoadWOId) {
        db = getReadableDatabase();
        Cursor getAllDocuments = db.rawQuery("SELECT * FROM " + Document_Table + " WHERE " + DocType + "=? and " + WOId + " = ?", new String[]{String.valueOf(docType), String.valueOf(selectedLoadWOId)});
        if (getAllDocuments == null || getAllDocuments.getCount() <= 0) {
            getAllDocuments.close();
            return 0;
        }
        int count = getAllDocuments.getCount();
        getAllDocuments.close();
        return count;
    }

    /**
     * tableName goes straight into the SQL, so it must be one of the table constants. The filtered
     * form needs a ShouldBeSaveChanged column, which Settlement_List_Table lacks, so that table
     * takes the unfiltered delete.
     */
    public void deleteAllData(String tableName) {
        db = getWritableDatabase();
        // The settlement list is cleared completely; other tables keep rows that still wait for sync
        db.execSQL(Settlement_List_Table.equals(tableName) ? "delete from " + tableName : "delete from " + tableName + " where (" + "ShouldBeSaveChanged" + " = 'false' or " + "ShouldBeSaveChanged" + " IS NULL);");
        db.close();
    }

    /**
     * isFrom COLUMN_ID deletes by the local column_id and ID by the server Id. Any other value
     * deletes nothing and returns 0. Otherwise the number of rows removed is returned.
     */
    public long deleteDocDetailsDb(String columnId, int isFrom) {
        long delete;
        db = getWritableDatabase();
        if (COLUMN_ID == isFrom) {
            delete = db.delete(Document_Table, "column_id=?", new String[]{columnId});
        } else if (ID != isFrom) {
            delete = 0;
        } else {
            delete = db.delete(Document_Table, "Id=?", new String[]{columnId});
        }
        db.close();
        return delete;
    }

    /**
     * Same isFrom rule as deleteDocDetailsDb: COLUMN_ID uses column_id, ID uses the server
     * Id, anything else deletes nothing and returns 0.
     */
    public long deleteExpenseData(String columnId, int isFrom) {
        long delete;
        db = getWritableDatabase();
        if (COLUMN_ID == isFrom) {
            delete = db.delete(Expense_Table, "column_id=?", new String[]{columnId});
        } else if (ID != isFrom) {
            delete = 0;
        } else {
            delete = db.delete(Expense_Table, "Id=?", new String[]{columnId});
        }
        db.close();
        return delete;
    }

    /**
     * Deletes one settlement's rows from the eight detail tables and leaves its
     * Settlement_List_Table row in place. insertSettlementDetailsData inserts without checking for
     * existing rows, so running this first keeps a re-saved settlement from doubling its loads,
     * stops and other details.
     */
    public void deleteSettlementDetailsData(String settlementId) {
        db = getWritableDatabase();
        String[] settlementArgs = new String[]{String.valueOf(settlementId)};
        db.delete(Settlement_Load, "SettlementId = ?", settlementArgs);
        db.delete(Settlement_StopDetails, "SettlementId = ?", settlementArgs);
        db.delete(Settlement_DLItems, "SettlementId = ?", settlementArgs);
        db.delete(Settlement_Expenses, "SettlementId = ?", settlementArgs);
        db.delete(Settlement_Advances, "SettlementId = ?", settlementArgs);
        db.delete(Settlement_Maintenances, "SettlementId = ?", settlementArgs);
        db.delete(Settlement_FuelLogs, "SettlementId = ?", settlementArgs);
        db.delete(Settlement_Deductions, "SettlementId = ?", settlementArgs);
        db.close();
    }

    /**
     * Removes the synced rows of one work order and keeps its pending ones. tableName goes into
     * the SQL unchecked and needs both a WOId and a ShouldBeSaveChanged column; Document_Table and
     * TripLoad_Table both have them.
     */
    public void deleteSyncedDocData(String tableName, String wOId) {
        db = getWritableDatabase();
        db.execSQL("DELETE FROM " + tableName + " WHERE (" + ShouldBeSaveChanged + " IS NULL or " + ShouldBeSaveChanged + " = 'false') and " + WOId + "=?;", new Object[]{String.valueOf(wOId)});
        db.close();
    }

    /**
     * Drops every table that onCreate makes and recreates them empty, which discards pending rows
     * as well as synced ones. The database is left open afterwards.
     */
    public void dropTable() {
        db = getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TripLoad_Table);
        db.execSQL("DROP TABLE IF EXISTS " + TripLoad_StopDetails);
        db.execSQL("DROP TABLE IF EXISTS " + TripLoad_RateDetail);
        db.execSQL("DROP TABLE IF EXISTS " + TripLoad_AcceptRejectLog);
        db.execSQL("DROP TABLE IF EXISTS " + TripLoad_Stopitems);
        db.execSQL("DROP TABLE IF EXISTS " + Document_Table);
        db.execSQL("DROP TABLE IF EXISTS " + Settlement_List_Table);
        db.execSQL("DROP TABLE IF EXISTS " + Settlement_Load);
        db.execSQL("DROP TABLE IF EXISTS " + Settlement_StopDetails);
        db.execSQL("DROP TABLE IF EXISTS " + Settlement_DLItems);
        db.execSQL("DROP TABLE IF EXISTS " + Settlement_Expenses);
        db.execSQL("DROP TABLE IF EXISTS " + Settlement_Advances);
        db.execSQL("DROP TABLE IF EXISTS " + Settlement_Maintenances);
        db.execSQL("DROP TABLE IF EXISTS " + Settlement_FuelLogs);
        db.execSQL("DROP TABLE IF EXISTS " + Expense_Table);
        db.execSQL("DROP TABLE IF EXISTS " + Expense_Description);
        db.execSQL("DROP TABLE IF EXISTS " + Settlement_Deductions);
        onCreate(db);
    }

    /**
     * Returns the log entries of one load and type in whatever order SQLite yields them, since the
     * query has no ORDER BY. Returns an empty list when no entries match.
     */
    public ArrayList<AcceptRejectLog> getAcceptedRejectedLog(int loadId, int loadRelayId, String type) {
        db = getReadableDatabase();
        ArrayList<AcceptRejectLog> logList = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from " + TripLoad_AcceptRejectLog + " where " + Load_Id + "= ? and " + Load_RelayId + "= ? and " + Type + "=?;", new String[]{String.valueOf(loadId), String.valueOf(loadRelayId), String.valueOf(type)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                AcceptRejectLog acceptRejectLog = new AcceptRejectLog();
                acceptRejectLog.setStatus(cursor.getString(cursor.getColumnIndex(Status)));
                acceptRejectLog.setLogDateTime(cursor.getString(cursor.getColumnIndex(LogDateTime)));
                acceptRejectLog.setReason(cursor.getString(cursor.getColumnIndex(Reason)));
                logList.add(acceptRejectLog);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return logList;
    }

    /**
     * Lists every document of a work order, pending or synced. All values are read with getString,
     * so integer columns come back as text: a column_id of 7 becomes "7", and a NULL Id stays
     * null.
     */
    public ArrayList<FileList> getDocDetailsDb(String id) {
        db = getReadableDatabase();
        ArrayList<FileList> listFileDetails = new ArrayList<>();
        Cursor cursor = db.query(Document_Table, new String[]{"DocPath", DocName, DocType, "column_id", ShouldBeSaveChanged, DocServerUrl, "Id"}, "WOId = ?", new String[]{"" + id}, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                FileList fileDetails = new FileList(cursor.getString(cursor.getColumnIndex("column_id")), cursor.getString(cursor.getColumnIndex("DocPath")), cursor.getString(cursor.getColumnIndex(DocName)), cursor.getString(cursor.getColumnIndex(DocType)), cursor.getString(cursor.getColumnIndex(ShouldBeSaveChanged)), cursor.getString(cursor.getColumnIndex(DocServerUrl)), cursor.getString(cursor.getColumnIndex("Id")));
                listFileDetails.add(fileDetails);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listFileDetails;
    }

    /**
     * Builds the upload request for one local document. column_id is the primary key, so the loop
     * sees at most one row; when none matches, the returned AddDocument keeps its unset fields.
     * FileName takes the stored DocType, and ContainerName is always "workorder".
     */
    public AddDocument getDocDetailsUpload(String docDbId) {
        db = getReadableDatabase();
        AddDocument addDocument = new AddDocument();
        Cursor cursor = db.query(Document_Table, new String[]{DocServerUrl, DocType, "WOId"}, "column_id = ?", new String[]{"" + docDbId}, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String woId = cursor.getString(cursor.getColumnIndex("WOId"));
                String docType = cursor.getString(cursor.getColumnIndex(DocType));
                String docServerUrl = cursor.getString(cursor.getColumnIndex(DocServerUrl));
                addDocument.ContainerId = woId;
                addDocument.FileName = docType;
                addDocument.Url = docServerUrl;
                addDocument.ContainerName = "workorder";
            } while (cursor.moveToNext());
        }
        db.close();
        return addDocument;
    }

    /**
     * Returns every expense, pending and synced, turning the stored 1 or 0 back into booleans and
     * the UpdatedFields text back into a set.
     */
    public ArrayList<Expense> getExpenseData() {
        ArrayList<Expense> listExpense = new ArrayList<>();
        db = getWritableDatabase();
        // Each stored row has its own column_id, so the union yields each row once. The outer
        // ORDER BY Id desc sets the final order of the list.
        Cursor cursor = db.rawQuery("select * from \n(select * from  Expense_Table\nunion\nselect * from  Expense_Table where (Id is null or Id = '') order by column_id desc)\norder by Id desc", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Expense expense = new Expense();
            expense.setColumnid(cursor.getString(cursor.getColumnIndex("column_id")));
            expense.setId(cursor.getString(cursor.getColumnIndex("Id")));
            expense.setDescription_Id(cursor.getInt(cursor.getColumnIndex(Description_Id)));
            expense.setDescription(cursor.getString(cursor.getColumnIndex(Description)));
            expense.setCategory(cursor.getString(cursor.getColumnIndex(Category)));
            expense.setUnits(cursor.getString(cursor.getColumnIndex(Quantity)));
            expense.setPER(cursor.getString(cursor.getColumnIndex(Per)));
            expense.setAmount(cursor.getString(cursor.getColumnIndex(Amount)));
            expense.setPaidDate(cursor.getString(cursor.getColumnIndex(ExpensesDate)));
            expense.setState(cursor.getString(cursor.getColumnIndex(State)));
            expense.setCity(cursor.getString(cursor.getColumnIndex(City)));
            expense.setFileImage(cursor.getString(cursor.getColumnIndex(DocServerUrl)));
            expense.setPayType(cursor.getString(cursor.getColumnIndex(PaymentType)));
            expense.setCheckNumber(cursor.getString(cursor.getColumnIndex(CheckNumber)));
            boolean isReimbursed = false;
            // The writers put Boolean values, which SQLite stores as 1 or 0, so comparing with 1
            // restores them.
            expense.setNeedReimbursement(cursor.getInt(cursor.getColumnIndex("NeedReimbersement")) == 1);
            if (cursor.getInt(cursor.getColumnIndex("IsReimbursed")) == 1) {
                isReimbursed = true;
            }
            expense.setIsReimbursed(isReimbursed);
            expense.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
            expense.setCreatedUserId(cursor.getString(cursor.getColumnIndex("createdUserId")));
            expense.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updatedAt")));
            expense.setUpdatedUserId(cursor.getString(cursor.getColumnIndex("updatedUserId")));
            expense.setLoadNumber(cursor.getString(cursor.getColumnIndex("LoadNumber")));
            // A malformed UpdatedFields loses only that field: the exception is printed and the
            // expense is still added to the list.
            try {
                String logUpdatedFields = cursor.getString(cursor.getColumnIndex(UpdatedFields));
                if (!(logUpdatedFields == null || TextUtils.isEmpty(logUpdatedFields))) {
                    expense.setUpdatedFields(Util.getSetFromString(logUpdatedFields));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            listExpense.add(expense);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return listExpense;
    }

    /**
     * Returns all stored descriptions in table order, as an empty list when the table has no rows.
     */
    public ArrayList<Descriptions> getExpenseDescription() {
        db = getReadableDatabase();
        ArrayList<Descriptions> descriptionsList = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from " + Expense_Description + ";", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Descriptions descriptions = new Descriptions();
                descriptions.setId(cursor.getInt(cursor.getColumnIndex("Id")));
                descriptions.setName(cursor.getString(cursor.getColumnIndex(Description)));
                descriptionsList.add(descriptions);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return descriptionsList;
    }

    /**
     * Returns the stored DocName of each synced document (ShouldBeSaveChanged 'false' or NULL) of
     * a work order, leaving pending uploads out. This method does not close the database.
     */
    public ArrayList<String> getListDocFileName(String wOId) {
        ArrayList<String> docFileName = new ArrayList<>();
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + DocName + " FROM " + Document_Table + " WHERE  " + WOId + "=? and (" + ShouldBeSaveChanged + "='false' or " + ShouldBeSaveChanged + " IS NULL)", new String[]{String.valueOf(wOId)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                docFileName.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return docFileName;
    }

    /**
     * Returns the last path segment of DocServerUrl for each synced expense, skipping NULL or
     * empty URLs. For example, "files/receipts/r12.jpg" gives "r12.jpg".
     */
    public ArrayList<String> getListExpensesFileName() {
        ArrayList<String> docFileName = new ArrayList<>();
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + DocServerUrl + " FROM " + Expense_Table + " WHERE  (" + ShouldBeSaveChanged + "='false' or " + ShouldBeSaveChanged + " IS NULL)", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                if (!(cursor.getString(0) == null || TextUtils.isEmpty(cursor.getString(0)))) {
                    // Keep only the file name part of the server URL
                    String[] temp = cursor.getString(0).split("/");
                    docFileName.add(temp[temp.length - 1]);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return docFileName;
    }

    /**
     * Rebuilds a settlement's DoDetails from the eight detail tables. Loads come first with their
     * stops and DL items, then expenses as Reimbersement entries, advances, deductions,
     * maintenances and fuel logs. Each table is read by SettlementId, and stops and DL items also
     * by the load's DONumber. A list stays empty when its table has no rows for the id, and
     * setDeductions is not called when there is no deductions row.
     */
    public DoDetails getSettlementDetailsData(String settlementId) {
        DoDetails doDetails = new DoDetails();
        ArrayList<Loads> loadsList = new ArrayList<>();
        ArrayList<Reimbersement> reimbersementList = new ArrayList<>();
        ArrayList<Advances> advancesList = new ArrayList<>();
        ArrayList<Maintenances> maintenancesList = new ArrayList<>();
        ArrayList<FuelLogs> fuelLogsList = new ArrayList<>();
        db = getWritableDatabase();
        String[] settlementArgs = new String[]{String.valueOf(settlementId)};
        Cursor cursor = db.rawQuery("select * from Settlement_Load where SettlementId = ?", settlementArgs);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Loads loads = new Loads();
            loads.setId(cursor.getString(cursor.getColumnIndex("Id")));
            loads.setDONumber(cursor.getString(cursor.getColumnIndex("DONumber")));
            loads.setStartLocation(cursor.getString(cursor.getColumnIndex(StartLocation)));
            loads.setEndLocation(cursor.getString(cursor.getColumnIndex(EndLocation)));
            loads.setPickUpDate(cursor.getString(cursor.getColumnIndex(PickupDate)));
            loads.setPickUpTime(cursor.getString(cursor.getColumnIndex(PickUpTime)));
            // Prefixing "" turns a NULL Amount into the text "null" rather than null.
            loads.setAmount("" + cursor.getString(cursor.getColumnIndex(Amount)));
            loads.setTotalAmount(cursor.getString(cursor.getColumnIndex(TotalAmount)));
            loads.setDriverAmount(cursor.getString(cursor.getColumnIndex(DriverAmount)));
            loads.setDeadheadedBefore(cursor.getDouble(cursor.getColumnIndex(DeadHeadedBefore)));
            loads.setLoadedmiles(cursor.getDouble(cursor.getColumnIndex(LoadedMiles)));
            loads.setDeadheadedAfter(cursor.getDouble(cursor.getColumnIndex(DeadHeadedAfter)));
            loads.setDispatchFee(cursor.getDouble(cursor.getColumnIndex(DispatchFee)));
            // Stops are matched by DONumber and SettlementId, not by load Id. DONumber must
            // therefore be unique within a settlement for each load to receive only its own stops;
            // the DL item query below follows the same rule.
            Cursor stopDetailsCursor = db.rawQuery("select * from Settlement_StopDetails where Settlement_Load_DONumber = ? and SettlementId=?", new String[]{String.valueOf(cursor.getString(cursor.getColumnIndex("DONumber"))), String.valueOf(settlementId)});
            ArrayList<StopDetails> stopDetailsList = new ArrayList<>();
            stopDetailsCursor.moveToFirst();
            while (!stopDetailsCursor.isAfterLast()) {
                StopDetails stopDetails = new StopDetails();
                stopDetails.setFromDate(stopDetailsCursor.getString(stopDetailsCursor.getColumnIndex("FromDate")));
                stopDetails.setLocation(stopDetailsCursor.getString(stopDetailsCursor.getColumnIndex(Location)));
                stopDetails.setStopType(stopDetailsCursor.getString(stopDetailsCursor.getColumnIndex("StopType")));
                stopDetailsList.add(stopDetails);
                stopDetailsCursor.moveToNext();
            }
            stopDetailsCursor.close();
            loads.setStopDetails(stopDetailsList);
            Cursor dlItemsCursor = db.rawQuery("select * from Settlement_DLItems where Settlement_Load_DONumber = ? and SettlementId=?", new String[]{String.valueOf(cursor.getString(cursor.getColumnIndex("DONumber"))), String.valueOf(settlementId)});
            ArrayList<DLItems> dlItemsList = new ArrayList<>();
            dlItemsCursor.moveToFirst();
            while (!dlItemsCursor.isAfterLast()) {
                DLItems dlItems = new DLItems();
                dlItems.setDescription(dlItemsCursor.getString(dlItemsCursor.getColumnIndex(Description)));
                dlItems.setUnits(dlItemsCursor.getString(dlItemsCursor.getColumnIndex(Units)));
                dlItems.setPer(dlItemsCursor.getString(dlItemsCursor.getColumnIndex(Per)));
                dlItems.setAmount(dlItemsCursor.getString(dlItemsCursor.getColumnIndex(Amount)));
                dlItemsList.add(dlItems);
                dlItemsCursor.moveToNext();
            }
            dlItemsCursor.close();
            loads.setDLItems(dlItemsList);
            loadsList.add(loads);
            cursor.moveToNext();
        }
        doDetails.setLoads(loadsList);
        cursor.close();
        // Settlement_Expenses rows become Reimbersement objects, with ExpensesAmount and Amount
        // read from separate columns.
        Cursor expensesCursor = db.rawQuery("select * from Settlement_Expenses where SettlementId = ?", settlementArgs);
        expensesCursor.moveToFirst();
        while (!expensesCursor.isAfterLast()) {
            Reimbersement reimbersement = new Reimbersement();
            reimbersement.setDescription(expensesCursor.getString(expensesCursor.getColumnIndex(Description)));
            reimbersement.setQuantity(expensesCursor.getString(expensesCursor.getColumnIndex(Quantity)));
            reimbersement.setExpensesAmount(expensesCursor.getString(expensesCursor.getColumnIndex(ExpensesAmount)));
            reimbersement.setExpensesDate(expensesCursor.getString(expensesCursor.getColumnIndex(ExpensesDate)));
            reimbersement.setRatePer(expensesCursor.getString(expensesCursor.getColumnIndex(RatePer)));
            reimbersement.setAmount(expensesCursor.getString(expensesCursor.getColumnIndex(Amount)));
            reimbersementList.add(reimbersement);
            expensesCursor.moveToNext();
        }
        expensesCursor.close();
        doDetails.setReimbersement(reimbersementList);
        // Advances are read in table order; TotalAdvanceAmount is copied from each row as stored,
        // not summed here.
        Cursor advancesCursor = db.rawQuery("select * from Settlement_Advances where SettlementId = ?", settlementArgs);
        advancesCursor.moveToFirst();
        while (!advancesCursor.isAfterLast()) {
            Advances advances = new Advances();
            advances.setNotes(advancesCursor.getString(advancesCursor.getColumnIndex(Notes)));
            advances.setPaymentType(advancesCursor.getString(advancesCursor.getColumnIndex(PaymentType)));
            advances.setPaidDate(advancesCursor.getString(advancesCursor.getColumnIndex(PaidDate)));
            advances.setAdvanceAmount(advancesCursor.getString(advancesCursor.getColumnIndex(AdvanceAmount)));
            advances.setCheckNumber(advancesCursor.getString(advancesCursor.getColumnIndex(CheckNumber)));
            advances.setTotalAdvanceAmount(advancesCursor.getString(advancesCursor.getColumnIndex(TotalAdvanceAmount)));
            advancesList.add(advances);
            advancesCursor.moveToNext();
        }
        advancesCursor.close();
        doDetails.setAdvances(advancesList);
        Cursor deductionsCursor = db.rawQuery("select * from Settlement_Deductions where SettlementId = ?", settlementArgs);
        deductionsCursor.moveToFirst();
        while (!deductionsCursor.isAfterLast()) {
            // The column holds HashMap.toString(), for example "{Tax=12.5, IFTA=3.0}". Gson reads
            // it leniently, so = is accepted between name and value. With the raw HashMap class,
            // number values come back as Double. If several rows exist, the map from the last row
            // read is the one kept.
            HashMap<String, Double> deductionsMap = new Gson().fromJson(deductionsCursor.getString(deductionsCursor.getColumnIndex(Deductions)), new HashMap<String, Double>().getClass());
            doDetails.setDeductions(deductionsMap);
            deductionsCursor.moveToNext();
        }
        deductionsCursor.close();
        // Maintenances and fuel logs are read the same way: every row of the settlement, in table
        // order, each copied field by field.
        Cursor maintenancesCursor = db.rawQuery("select * from Settlement_Maintenances where SettlementId = ?", settlementArgs);
        maintenancesCursor.moveToFirst();
        while (!maintenancesCursor.isAfterLast()) {
            Maintenances maintenances = new Maintenances();
            maintenances.setTruck_Id(maintenancesCursor.getString(maintenancesCursor.getColumnIndex(Truck_Id)));
            maintenances.setId(maintenancesCursor.getString(maintenancesCursor.getColumnIndex("Id")));
            maintenances.setTruckNumber(maintenancesCursor.getString(maintenancesCursor.getColumnIndex(TruckNumber)));
            maintenances.setCategory(maintenancesCursor.getString(maintenancesCursor.getColumnIndex(Category)));
            maintenances.setMaintenanceDate(maintenancesCursor.getString(maintenancesCursor.getColumnIndex(MaintenanceDate)));
            maintenances.setAmount(maintenancesCursor.getString(maintenancesCursor.getColumnIndex(Amount)));
            maintenancesList.add(maintenances);
            maintenancesCursor.moveToNext();
        }
        maintenancesCursor.close();
        doDetails.setMaintenances(maintenancesList);
        Cursor fuelLogsCursor = db.rawQuery("select * from Settlement_FuelLogs where SettlementId = ?", settlementArgs);
        fuelLogsCursor.moveToFirst();
        while (!fuelLogsCursor.isAfterLast()) {
            FuelLogs fuelLogs = new FuelLogs();
            fuelLogs.setId(fuelLogsCursor.getString(fuelLogsCursor.getColumnIndex("Id")));
            fuelLogs.setTruck_Id(fuelLogsCursor.getString(fuelLogsCursor.getColumnIndex(Truck_Id)));
            fuelLogs.setFilledDate(fuelLogsCursor.getString(fuelLogsCursor.getColumnIndex(FilledDate)));
            fuelLogs.setCity(fuelLogsCursor.getString(fuelLogsCursor.getColumnIndex(City)));
            fuelLogs.setState(fuelLogsCursor.getString(fuelLogsCursor.getColumnIndex(State)));
            fuelLogs.setTruckNumber(fuelLogsCursor.getString(fuelLogsCursor.getColumnIndex(TruckNumber)));
            fuelLogs.setTotalAmount(fuelLogsCursor.getString(fuelLogsCursor.getColumnIndex(TotalAmount)));
            fuelLogsList.add(fuelLogs);
            fuelLogsCursor.moveToNext();
        }
        fuelLogsCursor.close();
        doDetails.setFuelLogs(fuelLogsList);
        cursor.moveToNext();
        db.close();
        return doDetails;
    }

    /**
     * Returns the open cursor positioned before its first row, or null when no row has this
     * SettlementId. The caller must close it, and the database stays open so the cursor remains
     * usable.
     */
    public Cursor getSettlementDetailsDataById(String settlementId) {
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM Settlement_List_Table where SettlementId = ?", new String[]{String.valueOf(settlementId)});
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }
        return cursor;
    }

    /**
     * Lists all settlements with the latest PaidDate first, compared as text. Columns are read by
     * position, from 0 (DriverId) to 8 (Amount), following createTable_Settlement_List_Table.
     * Prefixing "" turns a NULL SettlementId or SettlementNumber into "null", and Amount is
     * formatted from a double, so 1250 becomes "1250.0".
     */
    public ArrayList<GetSettlementLoadResponse> getSettlementLoadData() {
        ArrayList<GetSettlementLoadResponse> settlementResponseArrayList = new ArrayList<>();
        db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from Settlement_List_Table order by " + PaidDate + " desc", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GetSettlementLoadResponse getSettlementLoadResponse = new GetSettlementLoadResponse();
            getSettlementLoadResponse.setDriverId("" + cursor.getInt(0));
            getSettlementLoadResponse.setSettlementId("" + cursor.getString(1));
            getSettlementLoadResponse.setSettlementNumber("" + cursor.getString(2));
            getSettlementLoadResponse.setPaidDate(cursor.getString(3));
            getSettlementLoadResponse.setPayStartDate(cursor.getString(4));
            getSettlementLoadResponse.setPayEndDate(cursor.getString(5));
            getSettlementLoadResponse.setPaymentType(cursor.getString(6));
            getSettlementLoadResponse.setCheckNumber(cursor.getString(7));
            getSettlementLoadResponse.setAmount("" + cursor.getDouble(8));
            settlementResponseArrayList.add(getSettlementLoadResponse);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return settlementResponseArrayList;
    }

    /**
     * Builds each load whose ShouldBeSaveChanged is 'true' for upload, with its stops, their
     * items, its rates and its accept/reject logs. Child rows are loaded whether or not they are
     * pending themselves, so a pending load carries its full set of child rows.
     */
    public ArrayList<TripLoad> getShouldBeSyncedData() {
        ArrayList<TripLoad> loadtripArrayList = new ArrayList<>();
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TripLoad_Table + " where " + ShouldBeSaveChanged + "='" + "true" + "';", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TripLoad loadTrip = new TripLoad();
            // Positions 1 to 37, 40 and 41 follow createTable_TT. Position 38
            // (ShouldBeSaveChanged) and 39 (DataStopDetail) are not read.
            loadTrip.setWOId(cursor.getInt(1));
            loadTrip.setId(cursor.getInt(2));
            loadTrip.setRelayId(cursor.getInt(3));
            loadTrip.setDispatchStatus(cursor.getInt(4));
            loadTrip.setStartingLocation_Id(cursor.getInt(5));
            loadTrip.setEndingLocation_Id(cursor.getInt(6));
            loadTrip.setDispatchOrder_Id(cursor.getInt(7));
            loadTrip.setIsBOLReceived(cursor.getInt(8));
            loadTrip.setDeadHeadedBefore(cursor.getDouble(9));
            loadTrip.setDeadHeadedAfter(cursor.getDouble(10));
            loadTrip.setLoadedMiles(cursor.getDouble(11));
            loadTrip.setTotalAmount(cursor.getDouble(12));
            loadTrip.setDispatchNumber(cursor.getString(13));
            loadTrip.setCarrierName(cursor.getString(14));
            loadTrip.setTruckNumber(cursor.getString(15));
            loadTrip.setTrailerNumber(cursor.getString(16));
            loadTrip.setDriver1Name(cursor.getString(17));
            loadTrip.setDriver2Name(cursor.getString(18));
            loadTrip.setStartingLocation(cursor.getString(19));
            loadTrip.setEndingLocation(cursor.getString(20));
            loadTrip.setStartingAddress1(cursor.getString(21));
            loadTrip.setStartingAddress2(cursor.getString(22));
            loadTrip.setStartingCity(cursor.getString(23));
            loadTrip.setStartingState(cursor.getString(24));
            loadTrip.setStartingZip(cursor.getString(25));
            loadTrip.setEndingAddress1(cursor.getString(26));
            loadTrip.setEndingAddress2(cursor.getString(27));
            loadTrip.setEndingCity(cursor.getString(28));
            loadTrip.setEndingState(cursor.getString(29));
            loadTrip.setEndingZip(cursor.getString(30));
            loadTrip.setLoadType(cursor.getString(31));
            loadTrip.setDriverViewedOn(cursor.getString(32));
            loadTrip.setPickupDate(cursor.getString(33));
            loadTrip.setPickupLocation(cursor.getString(34));
            loadTrip.setDeliveryDate(cursor.getString(35));
            loadTrip.setDeliveryLocation(cursor.getString(36));
            loadTrip.setType(cursor.getString(37));
            loadTrip.setIsBOLRequired(cursor.getInt(40));
            loadTrip.setBOLReceivedDate(cursor.getString(41));
            // From Notes on, columns are read by name, because their position can differ in a
            // database built through onUpgrade.
            loadTrip.setNotes(cursor.getString(cursor.getColumnIndex("Notes")));
            loadTrip.setDispatchFee(cursor.getDouble(cursor.getColumnIndex("DispatchFee")));
            loadTrip.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
            loadTrip.setAcceptedDate(cursor.getString(cursor.getColumnIndex(AcceptedDate)));
            loadTrip.setRejectedDate(cursor.getString(cursor.getColumnIndex(RejectedDate)));
            loadTrip.setRejectReason(cursor.getString(cursor.getColumnIndex(RejectReason)));
            loadTrip.setRoleType(cursor.getString(cursor.getColumnIndex(RoleType)));
            loadTrip.setTemperature(cursor.getString(cursor.getColumnIndex(TrailerTemperature)));
            loadTrip.setRoleTypeId(cursor.getInt(cursor.getColumnIndex(RoleTypeId)));
            loadTrip.setIsAccepted(cursor.getInt(cursor.getColumnIndex(IsAccepted)));
            loadTrip.setIsRejected(cursor.getInt(cursor.getColumnIndex(IsRejected)));
            // A parse failure keeps the load in the list with its UpdatedFields unset.
            try {
                String logUpdatedFields = cursor.getString(cursor.getColumnIndex(UpdatedFields));
                if (!(logUpdatedFields == null || TextUtils.isEmpty(logUpdatedFields))) {
                    loadTrip.setUpdatedFields(Util.getSetFromString(logUpdatedFields));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<StopDetail> stopDetailList = new ArrayList<>();
            // Stops are matched on the load's stored Type as well as its Id and RelayId. The ids
            // are concatenated into the SQL as int literals, and only Type is bound.
            Cursor stopDetailCursor = db.rawQuery("select * from " + TripLoad_StopDetails + " where " + Load_Id + "=" + loadTrip.getId() + " and " + Load_RelayId + "=" + loadTrip.getRelayId() + " and " + Type + "=?;", new String[]{String.valueOf(loadTrip.getType())});
            if (stopDetailCursor != null && stopDetailCursor.getCount() > 0) {
                stopDetailCursor.moveToFirst();
                while (!stopDetailCursor.isAfterLast()) {
                    // A new item list for each stop keeps the items of one stop from being
                    // attached to the next.
                    ArrayList<StopItem> stopItemArrayList = new ArrayList<>();
                    StopDetail stopDetail = new StopDetail();
                    stopDetail.setId(stopDetailCursor.getInt(stopDetailCursor.getColumnIndex("Id")));
                    stopDetail.setWorkOrderId(stopDetailCursor.getInt(stopDetailCursor.getColumnIndex(WorkOrderId)));
                    stopDetail.setWOStop_Id(stopDetailCursor.getInt(stopDetailCursor.getColumnIndex(WOStopId)));
                    stopDetail.setStopNumber(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(StopNumber)));
                    stopDetail.setStopType(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(StopType)));
                    stopDetail.setType(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(Type)));
                    stopDetail.setFromDate(stopDetailCursor.getString(stopDetailCursor.getColumnIndex("FromDate")));
                    stopDetail.setFromTime(stopDetailCursor.getString(stopDetailCursor.getColumnIndex("FromTime")));
                    stopDetail.setAddress1(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(Address1)));
                    stopDetail.setAddress2(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(Address2)));
                    stopDetail.setDOSStopNumber(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(DOSStopNumber)));
                    stopDetail.setPONumber(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(PONumber)));
                    stopDetail.setAppNumber(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(AppNumber)));
                    stopDetail.setSealNumber(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(SealNumber)));
                    stopDetail.setToDate(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(ToDate)));
                    stopDetail.setToTime(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(ToTime)));
                    stopDetail.setFacilityName(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(FacilityName)));
                    stopDetail.setCity(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(City)));
                    stopDetail.setState(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(State)));
                    stopDetail.setZip(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(Zip)));
                    stopDetail.setArrivedDate(stopDetailCursor.getString(stopDetailCursor.getColumnIndex("ArrivedDate")));
                    stopDetail.setLoadedORUnLoadedDate(stopDetailCursor.getString(stopDetailCursor.getColumnIndex("LoadedORUnLoadedDate")));
                    stopDetail.setPhoneNo(stopDetailCursor.getString(stopDetailCursor.getColumnIndex("PhoneNo")));
                    stopDetail.setPhoneExt(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(PhoneExt)));
                    stopDetail.setNotes(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(Notes)));
                    stopDetail.setDelayReason(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(DelayReason)));
                    stopDetail.setETA(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(ETA)));
                    stopDetail.setTrailerTemperature(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(TrailerTemperature)));
                    try {
                        String updatedFields = stopDetailCursor.getString(stopDetailCursor.getColumnIndex(UpdatedFields));
                        if (!(updatedFields == null || TextUtils.isEmpty(updatedFields))) {
                            stopDetail.setUpdatedFields(Util.getSetFromString(updatedFields));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A stop's items are found through the stop's server Id in StopDetail_Id plus
                    // Type; Load_Id takes no part in the match.
                    Cursor stopItemsCursor = db.rawQuery("select * from " + TripLoad_Stopitems + " where " + StopDetail_Id + "=" + stopDetail.getId() + " and " + Type + "=?;", new String[]{String.valueOf(loadTrip.getType())});
                    if (stopItemsCursor != null && stopItemsCursor.getCount() > 0) {
                        stopItemsCursor.moveToFirst();
                        while (!stopItemsCursor.isAfterLast()) {
                            StopItem stopItem = new StopItem();
                            stopItem.setId(stopItemsCursor.getInt(stopItemsCursor.getColumnIndex("Id")));
                            stopItem.setWOStopId(stopItemsCursor.getInt(stopItemsCursor.getColumnIndex(WOStopId)));
                            stopItem.setItemNumber(stopItemsCursor.getString(stopItemsCursor.getColumnIndex(ItemNumber)));
                            stopItem.setCommodity(stopItemsCursor.getString(stopItemsCursor.getColumnIndex(Commodity)));
                            stopItem.setLength(stopItemsCursor.getInt(stopItemsCursor.getColumnIndex(Length)));
                            stopItem.setPallets(stopItemsCursor.getInt(stopItemsCursor.getColumnIndex(Pallets)));
                            stopItem.setWeight(stopItemsCursor.getString(stopItemsCursor.getColumnIndex(Weight)));
                            stopItem.setPieceCount(stopItemsCursor.getInt(stopItemsCursor.getColumnIndex(PieceCount)));
                            stopItem.setPONumber(stopItemsCursor.getString(stopItemsCursor.getColumnIndex(PONumber)));
                            stopItem.setCONumber(stopItemsCursor.getString(stopItemsCursor.getColumnIndex(CONumber)));
                            try {
                                String itemUpdatedFields = stopItemsCursor.getString(stopItemsCursor.getColumnIndex(UpdatedFields));
                                if (!(itemUpdatedFields == null || TextUtils.isEmpty(itemUpdatedFields))) {
                                    stopItem.setUpdatedFields(Util.getSetFromString(itemUpdatedFields));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            stopItemArrayList.add(stopItem);
                            stopItemsCursor.moveToNext();
                        }
                    }
                    stopItemsCursor.close();
                    stopDetail.setStopItems(stopItemArrayList);
                    stopDetailList.add(stopDetail);
                    stopDetailCursor.moveToNext();
                }
            }
            stopDetailCursor.close();
            ArrayList<RateDetail> rateDetailList = new ArrayList<>();
            // Rates match only on the load's Id and RelayId, so rate rows stored under the same
            // ids with another Type are included as well.
            Cursor rateDetailCursor = db.rawQuery("select * from " + TripLoad_RateDetail + " where " + Id + "=" + loadTrip.getId() + " and " + RelayId + "=" + loadTrip.getRelayId() + ";", null);
            if (rateDetailCursor != null && rateDetailCursor.getCount() > 0) {
                rateDetailCursor.moveToFirst();
                while (!rateDetailCursor.isAfterLast()) {
                    RateDetail rateDetail = new RateDetail();
                    rateDetail.setId(rateDetailCursor.getInt(rateDetailCursor.getColumnIndex("Id")));
                    rateDetail.setRelayId(rateDetailCursor.getInt(rateDetailCursor.getColumnIndex(RelayId)));
                    rateDetail.setAmount(rateDetailCursor.getDouble(rateDetailCursor.getColumnIndex(Amount)));
                    rateDetail.setPer(rateDetailCursor.getDouble(rateDetailCursor.getColumnIndex(Per)));
                    rateDetail.setUnits(rateDetailCursor.getDouble(rateDetailCursor.getColumnIndex(Units)));
                    rateDetail.setDescription(rateDetailCursor.getString(rateDetailCursor.getColumnIndex(Description)));
                    rateDetail.setType(rateDetailCursor.getString(rateDetailCursor.getColumnIndex("Type")));
                    rateDetailList.add(rateDetail);
                    rateDetailCursor.moveToNext();
                }
            }
            rateDetailCursor.close();
            ArrayList<AcceptRejectLog> acceptRejectLogs = new ArrayList<>();
            Cursor acceptRejectLogCursor = db.rawQuery("select * from " + TripLoad_AcceptRejectLog + " where " + Load_Id + "=" + loadTrip.getId() + " and " + Load_RelayId + "=" + loadTrip.getRelayId() + " and " + Type + "=?;", new String[]{String.valueOf(loadTrip.getType())});
            if (acceptRejectLogCursor != null && acceptRejectLogCursor.getCount() > 0) {
                acceptRejectLogCursor.moveToFirst();
                while (!acceptRejectLogCursor.isAfterLast()) {
                    AcceptRejectLog acceptRejectLog = new AcceptRejectLog();
                    acceptRejectLog.setStatus(acceptRejectLogCursor.getString(acceptRejectLogCursor.getColumnIndex(Status)));
                    acceptRejectLog.setLogDateTime(acceptRejectLogCursor.getString(acceptRejectLogCursor.getColumnIndex(LogDateTime)));
                    acceptRejectLog.setReason(acceptRejectLogCursor.getString(acceptRejectLogCursor.getColumnIndex(Reason)));
                    acceptRejectLogs.add(acceptRejectLog);
                    acceptRejectLogCursor.moveToNext();
                }
            }
            acceptRejectLogCursor.close();
            loadTrip.setStopDetails(stopDetailList);
            loadTrip.setRateDetails(rateDetailList);
            loadTrip.setAcceptRejectLog(acceptRejectLogs);
            loadtripArrayList.add(loadTrip);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return loadtripArrayList;
    }

    /**
     * Returns each expense whose ShouldBeSaveChanged is 'true', ready for upload. Its
     * UpdatedFields text is parsed inline rather than through Util.
     */
    public ArrayList<Expense> getShouldBeSyncedExpenseData() {
        ArrayList<Expense> listExpense = new ArrayList<>();
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + Expense_Table + " where " + ShouldBeSaveChanged + "='" + "true" + "';", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Expense expense = new Expense();
            expense.setColumnid(cursor.getString(cursor.getColumnIndex("column_id")));
            expense.setId(cursor.getString(cursor.getColumnIndex("Id")));
            expense.setCategory(cursor.getString(cursor.getColumnIndex(Category)));
            expense.setDescription_Id(cursor.getInt(cursor.getColumnIndex(Description_Id)));
            expense.setUnits(cursor.getString(cursor.getColumnIndex(Quantity)));
            expense.setPER(cursor.getString(cursor.getColumnIndex(Per)));
            expense.setAmount(cursor.getString(cursor.getColumnIndex(Amount)));
            expense.setPaidDate(cursor.getString(cursor.getColumnIndex(ExpensesDate)));
            expense.setState(cursor.getString(cursor.getColumnIndex(State)));
            expense.setCity(cursor.getString(cursor.getColumnIndex(City)));
            expense.setPayType(cursor.getString(cursor.getColumnIndex(PaymentType)));
            expense.setCheckNumber(cursor.getString(cursor.getColumnIndex(CheckNumber)));
            expense.setFileImage(cursor.getString(cursor.getColumnIndex(DocServerUrl)));
            boolean isReimbursed = false;
            expense.setNeedReimbursement(cursor.getInt(cursor.getColumnIndex("NeedReimbersement")) == 1);
            if (cursor.getInt(cursor.getColumnIndex("IsReimbursed")) == 1) {
                isReimbursed = true;
            }
            expense.setIsReimbursed(isReimbursed);
            expense.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
            expense.setCreatedUserId(cursor.getString(cursor.getColumnIndex("createdUserId")));
            expense.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updatedAt")));
            expense.setUpdatedUserId(cursor.getString(cursor.getColumnIndex("updatedUserId")));
            expense.setLoadNumber(cursor.getString(cursor.getColumnIndex("LoadNumber")));
            try {
                String logUpdatedFields = cursor.getString(cursor.getColumnIndex(UpdatedFields));
                if (!(logUpdatedFields == null || TextUtils.isEmpty(logUpdatedFields))) {
                    // Stored as a Set's toString(), e.g. "[a, b]"
                    expense.setUpdatedFields(new HashSet<>(Arrays.asList(logUpdatedFields.replaceAll("^\\[|]$", "").split(", "))));
                }
            } catch (Exception ignored) {
            }
            // Each pending expense is stamped with the driver id held in the "login_details"
            // preferences when this method runs, not with a value stored in the row.
            expense.setDriver(PreferenceUtil.fetchPrefString(MyApplication.getInstance(), "login_details", "driver_id"));
            listExpense.add(expense);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return listExpense;
    }

    /**
     * Builds every load of the given type, with the latest PickupDate first by text order, each
     * with its stops, stop items, rates and logs. Unlike getShouldBeSyncedData, it returns pending
     * and synced loads alike.
     */
    public ArrayList<TripLoad> getTripLoadData(String type) {
        ArrayList<TripLoad> tripArrayList = new ArrayList<>();
        db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TripLoad_Table + " where " + Type + "=? order by " + PickupDate + " desc;", new String[]{String.valueOf(type)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TripLoad tripLoad = new TripLoad();
            // Uses the same positional layout as getShouldBeSyncedData: indexes 1 to 37, 40 and
            // 41, with later columns read by name.
            tripLoad.setWOId(cursor.getInt(1));
            tripLoad.setId(cursor.getInt(2));
            tripLoad.setRelayId(cursor.getInt(3));
            tripLoad.setDispatchStatus(cursor.getInt(4));
            tripLoad.setStartingLocation_Id(cursor.getInt(5));
            tripLoad.setEndingLocation_Id(cursor.getInt(6));
            tripLoad.setDispatchOrder_Id(cursor.getInt(7));
            tripLoad.setIsBOLReceived(cursor.getInt(8));
            tripLoad.setDeadHeadedBefore(cursor.getDouble(9));
            tripLoad.setDeadHeadedAfter(cursor.getDouble(10));
            tripLoad.setLoadedMiles(cursor.getDouble(11));
            tripLoad.setTotalAmount(cursor.getDouble(12));
            tripLoad.setDispatchNumber(cursor.getString(13));
            tripLoad.setCarrierName(cursor.getString(14));
            tripLoad.setTruckNumber(cursor.getString(15));
            tripLoad.setTrailerNumber(cursor.getString(16));
            tripLoad.setDriver1Name(cursor.getString(17));
            tripLoad.setDriver2Name(cursor.getString(18));
            tripLoad.setStartingLocation(cursor.getString(19));
            tripLoad.setEndingLocation(cursor.getString(20));
            tripLoad.setStartingAddress1(cursor.getString(21));
            tripLoad.setStartingAddress2(cursor.getString(22));
            tripLoad.setStartingCity(cursor.getString(23));
            tripLoad.setStartingState(cursor.getString(24));
            tripLoad.setStartingZip(cursor.getString(25));
            tripLoad.setEndingAddress1(cursor.getString(26));
            tripLoad.setEndingAddress2(cursor.getString(27));
            tripLoad.setEndingCity(cursor.getString(28));
            tripLoad.setEndingState(cursor.getString(29));
            tripLoad.setEndingZip(cursor.getString(30));
            tripLoad.setLoadType(cursor.getString(31));
            tripLoad.setDriverViewedOn(cursor.getString(32));
            tripLoad.setPickupDate(cursor.getString(33));
            tripLoad.setPickupLocation(cursor.getString(34));
            tripLoad.setDeliveryDate(cursor.getString(35));
            tripLoad.setDeliveryLocation(cursor.getString(36));
            tripLoad.setType(cursor.getString(37));
            tripLoad.setIsBOLRequired(cursor.getInt(40));
            tripLoad.setBOLReceivedDate(cursor.getString(41));
            tripLoad.setNotes(cursor.getString(cursor.getColumnIndex("Notes")));
            tripLoad.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
            tripLoad.setDispatchFee(cursor.getDouble(cursor.getColumnIndex("DispatchFee")));
            tripLoad.setAcceptedDate(cursor.getString(cursor.getColumnIndex(AcceptedDate)));
            tripLoad.setRejectReason(cursor.getString(cursor.getColumnIndex(RejectReason)));
            tripLoad.setRejectedDate(cursor.getString(cursor.getColumnIndex(RejectedDate)));
            tripLoad.setRoleType(cursor.getString(cursor.getColumnIndex(RoleType)));
            tripLoad.setTemperature(cursor.getString(cursor.getColumnIndex(TrailerTemperature)));
            tripLoad.setRoleTypeId(cursor.getInt(cursor.getColumnIndex(RoleTypeId)));
            tripLoad.setIsAccepted(cursor.getInt(cursor.getColumnIndex(IsAccepted)));
            tripLoad.setIsRejected(cursor.getInt(cursor.getColumnIndex(IsRejected)));
            try {
                String updatedFields = cursor.getString(cursor.getColumnIndex(UpdatedFields));
                if (!(updatedFields == null || TextUtils.isEmpty(updatedFields))) {
                    tripLoad.setUpdatedFields(Util.getSetFromString(updatedFields));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<StopDetail> stopDetailList = new ArrayList<>();
            // The stop and item queries bind the type argument, while the log query below binds
            // the Type read back from the row. The two are equal, because the outer query already
            // filtered on this type.
            Cursor stopDetailCursor = db.rawQuery("select * from " + TripLoad_StopDetails + " where " + Load_Id + "=" + tripLoad.getId() + " and " + Load_RelayId + "=" + tripLoad.getRelayId() + " and " + Type + "=?;", new String[]{String.valueOf(type)});
            if (stopDetailCursor != null && stopDetailCursor.getCount() > 0) {
                stopDetailCursor.moveToFirst();
                while (!stopDetailCursor.isAfterLast()) {
                    ArrayList<StopItem> stopItemArrayList = new ArrayList<>();
                    StopDetail stopDetail = new StopDetail();
                    stopDetail.setId(stopDetailCursor.getInt(stopDetailCursor.getColumnIndex("Id")));
                    stopDetail.setWorkOrderId(stopDetailCursor.getInt(stopDetailCursor.getColumnIndex(WorkOrderId)));
                    stopDetail.setWOStop_Id(stopDetailCursor.getInt(stopDetailCursor.getColumnIndex(WOStopId)));
                    stopDetail.setStopNumber(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(StopNumber)));
                    stopDetail.setStopType(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(StopType)));
                    stopDetail.setType(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(Type)));
                    stopDetail.setFromDate(stopDetailCursor.getString(stopDetailCursor.getColumnIndex("FromDate")));
                    stopDetail.setFromTime(stopDetailCursor.getString(stopDetailCursor.getColumnIndex("FromTime")));
                    stopDetail.setAddress1(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(Address1)));
                    stopDetail.setAddress2(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(Address2)));
                    stopDetail.setDOSStopNumber(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(DOSStopNumber)));
                    stopDetail.setPONumber(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(PONumber)));
                    stopDetail.setAppNumber(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(AppNumber)));
                    stopDetail.setSealNumber(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(SealNumber)));
                    stopDetail.setToDate(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(ToDate)));
                    stopDetail.setToTime(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(ToTime)));
                    stopDetail.setFacilityName(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(FacilityName)));
                    stopDetail.setCity(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(City)));
                    stopDetail.setState(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(State)));
                    stopDetail.setZip(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(Zip)));
                    stopDetail.setArrivedDate(stopDetailCursor.getString(stopDetailCursor.getColumnIndex("ArrivedDate")));
                    stopDetail.setLoadedORUnLoadedDate(stopDetailCursor.getString(stopDetailCursor.getColumnIndex("LoadedORUnLoadedDate")));
                    stopDetail.setPhoneNo(stopDetailCursor.getString(stopDetailCursor.getColumnIndex("PhoneNo")));
                    stopDetail.setPhoneExt(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(PhoneExt)));
                    stopDetail.setNotes(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(Notes)));
                    stopDetail.setDelayReason(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(DelayReason)));
                    stopDetail.setETA(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(ETA)));
                    stopDetail.setTrailerTemperature(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(TrailerTemperature)));
                    try {
                        String stopUpdatedFields = stopDetailCursor.getString(stopDetailCursor.getColumnIndex(UpdatedFields));
                        if (!(stopUpdatedFields == null || TextUtils.isEmpty(stopUpdatedFields))) {
                            stopDetail.setUpdatedFields(Util.getSetFromString(stopUpdatedFields));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Cursor stopItemsCursor = db.rawQuery("select * from " + TripLoad_Stopitems + " where " + StopDetail_Id + "=" + stopDetail.getId() + " and " + Type + "=?;", new String[]{String.valueOf(type)});
                    if (stopItemsCursor != null && stopItemsCursor.getCount() > 0) {
                        stopItemsCursor.moveToFirst();
                        while (!stopItemsCursor.isAfterLast()) {
                            StopItem stopItem = new StopItem();
                            stopItem.setId(stopItemsCursor.getInt(stopItemsCursor.getColumnIndex("Id")));
                            stopItem.setWOStopId(stopItemsCursor.getInt(stopItemsCursor.getColumnIndex(WOStopId)));
                            stopItem.setItemNumber(stopItemsCursor.getString(stopItemsCursor.getColumnIndex(ItemNumber)));
                            stopItem.setCommodity(stopItemsCursor.getString(stopItemsCursor.getColumnIndex(Commodity)));
                            stopItem.setLength(stopItemsCursor.getInt(stopItemsCursor.getColumnIndex(Length)));
                            stopItem.setPallets(stopItemsCursor.getInt(stopItemsCursor.getColumnIndex(Pallets)));
                            stopItem.setWeight(stopItemsCursor.getString(stopItemsCursor.getColumnIndex(Weight)));
                            stopItem.setPieceCount(stopItemsCursor.getInt(stopItemsCursor.getColumnIndex(PieceCount)));
                            stopItem.setPONumber(stopItemsCursor.getString(stopItemsCursor.getColumnIndex(PONumber)));
                            stopItem.setCONumber(stopItemsCursor.getString(stopItemsCursor.getColumnIndex(CONumber)));
                            try {
                                String itemUpdatedFields = stopItemsCursor.getString(stopItemsCursor.getColumnIndex(UpdatedFields));
                                if (!(itemUpdatedFields == null || TextUtils.isEmpty(itemUpdatedFields))) {
                                    stopItem.setUpdatedFields(Util.getSetFromString(itemUpdatedFields));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            stopItemArrayList.add(stopItem);
                            stopItemsCursor.moveToNext();
                        }
                    }
                    stopItemsCursor.close();
                    stopDetail.setStopItems(stopItemArrayList);
                    stopDetailList.add(stopDetail);
                    stopDetailCursor.moveToNext();
                }
            }
            stopDetailCursor.close();
            ArrayList<RateDetail> rateDetailList = new ArrayList<>();
            Cursor rateDetailCursor = db.rawQuery("select * from " + TripLoad_RateDetail + " where " + Id + "=" + tripLoad.getId() + " and " + RelayId + "=" + tripLoad.getRelayId() + ";", null);
            if (rateDetailCursor != null && rateDetailCursor.getCount() > 0) {
                rateDetailCursor.moveToFirst();
                while (!rateDetailCursor.isAfterLast()) {
                    RateDetail rateDetail = new RateDetail();
                    rateDetail.setId(rateDetailCursor.getInt(rateDetailCursor.getColumnIndex("Id")));
                    rateDetail.setRelayId(rateDetailCursor.getInt(rateDetailCursor.getColumnIndex(RelayId)));
                    rateDetail.setAmount(rateDetailCursor.getDouble(rateDetailCursor.getColumnIndex(Amount)));
                    rateDetail.setPer(rateDetailCursor.getDouble(rateDetailCursor.getColumnIndex(Per)));
                    rateDetail.setUnits(rateDetailCursor.getDouble(rateDetailCursor.getColumnIndex(Units)));
                    rateDetail.setDescription(rateDetailCursor.getString(rateDetailCursor.getColumnIndex(Description)));
                    rateDetail.setType(rateDetailCursor.getString(rateDetailCursor.getColumnIndex("Type")));
                    rateDetailList.add(rateDetail);
                    rateDetailCursor.moveToNext();
                }
            }
            rateDetailCursor.close();
            ArrayList<AcceptRejectLog> logArrayList = new ArrayList<>();
            Cursor logCursor = db.rawQuery("select * from " + TripLoad_AcceptRejectLog + " where " + Load_Id + "=" + tripLoad.getId() + " and " + Load_RelayId + "=" + tripLoad.getRelayId() + " and " + Type + "=?;", new String[]{String.valueOf(tripLoad.getType())});
            if (logCursor != null && logCursor.getCount() > 0) {
                logCursor.moveToFirst();
                while (!logCursor.isAfterLast()) {
                    AcceptRejectLog acceptRejectLog = new AcceptRejectLog();
                    acceptRejectLog.setStatus(logCursor.getString(logCursor.getColumnIndex(Status)));
                    acceptRejectLog.setLogDateTime(logCursor.getString(logCursor.getColumnIndex(LogDateTime)));
                    acceptRejectLog.setReason(logCursor.getString(logCursor.getColumnIndex(Reason)));
                    logArrayList.add(acceptRejectLog);
                    logCursor.moveToNext();
                }
            }
            logCursor.close();
            tripLoad.setStopDetails(stopDetailList);
            tripLoad.setRateDetails(rateDetailList);
            tripLoad.setAcceptRejectLog(logArrayList);
            tripArrayList.add(tripLoad);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return tripArrayList;
    }

    /**
     * Reads one load by Id and RelayId, and also by Type when type is not null, together with its
     * stops, items, rates and logs. When nothing matches, it returns a new TripLoad with unset
     * fields rather than null.
     */
    public TripLoad getTripLoadforIsBOLReceived(String id, String relayId, String type) {
        TripLoad tripLoad = new TripLoad();
        db = getWritableDatabase();
        StringBuilder stringBuilder = new StringBuilder();
        // Example: a type of "Loads" gives "select * from TripLoad_Table where Id=? and RelayId=?
        // and Type=?;" with three arguments. A null type drops the Type condition and passes two
        // arguments.
        stringBuilder.append("select * from ").append(TripLoad_Table).append(" where ").append("Id").append("=?").append(" and ").append(RelayId);
        if (type != null) {
            stringBuilder.append("=?").append(" and ").append(Type);
            stringBuilder.append("=?;");
        } else {
            stringBuilder.append("=?;");
        }
        String[] selectionArgs = type != null ? new String[]{String.valueOf(id), String.valueOf(relayId), type} : new String[]{String.valueOf(id), String.valueOf(relayId)};
        Cursor cursor = db.rawQuery(stringBuilder.toString(), selectionArgs);
        // Only the first matching row is used. When type is null, several types can share the same
        // Id and RelayId, and just one of those rows is taken.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            tripLoad.setWOId(cursor.getInt(1));
            tripLoad.setId(cursor.getInt(2));
            tripLoad.setRelayId(cursor.getInt(3));
            tripLoad.setDispatchStatus(cursor.getInt(4));
            tripLoad.setStartingLocation_Id(cursor.getInt(5));
            tripLoad.setEndingLocation_Id(cursor.getInt(6));
            tripLoad.setDispatchOrder_Id(cursor.getInt(7));
            tripLoad.setIsBOLReceived(cursor.getInt(8));
            tripLoad.setDeadHeadedBefore(cursor.getDouble(9));
            tripLoad.setDeadHeadedAfter(cursor.getDouble(10));
            tripLoad.setLoadedMiles(cursor.getDouble(11));
            tripLoad.setTotalAmount(cursor.getDouble(12));
            tripLoad.setDispatchNumber(cursor.getString(13));
            tripLoad.setCarrierName(cursor.getString(14));
            tripLoad.setTruckNumber(cursor.getString(15));
            tripLoad.setTrailerNumber(cursor.getString(16));
            tripLoad.setDriver1Name(cursor.getString(17));
            tripLoad.setDriver2Name(cursor.getString(18));
            tripLoad.setStartingLocation(cursor.getString(19));
            tripLoad.setEndingLocation(cursor.getString(20));
            tripLoad.setStartingAddress1(cursor.getString(21));
            tripLoad.setStartingAddress2(cursor.getString(22));
            tripLoad.setStartingCity(cursor.getString(23));
            tripLoad.setStartingState(cursor.getString(24));
            tripLoad.setStartingZip(cursor.getString(25));
            tripLoad.setEndingAddress1(cursor.getString(26));
            tripLoad.setEndingAddress2(cursor.getString(27));
            tripLoad.setEndingCity(cursor.getString(28));
            tripLoad.setEndingState(cursor.getString(29));
            tripLoad.setEndingZip(cursor.getString(30));
            tripLoad.setLoadType(cursor.getString(31));
            tripLoad.setDriverViewedOn(cursor.getString(32));
            tripLoad.setPickupDate(cursor.getString(33));
            tripLoad.setPickupLocation(cursor.getString(34));
            tripLoad.setDeliveryDate(cursor.getString(35));
            tripLoad.setDeliveryLocation(cursor.getString(36));
            tripLoad.setType(cursor.getString(37));
            tripLoad.setIsBOLRequired(cursor.getInt(40));
            tripLoad.setBOLReceivedDate(cursor.getString(41));
            tripLoad.setNotes(cursor.getString(cursor.getColumnIndex("Notes")));
            tripLoad.setDispatchFee(cursor.getDouble(cursor.getColumnIndex("DispatchFee")));
            tripLoad.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
            tripLoad.setAcceptedDate(cursor.getString(cursor.getColumnIndex(AcceptedDate)));
            tripLoad.setRejectedDate(cursor.getString(cursor.getColumnIndex(RejectedDate)));
            tripLoad.setRejectReason(cursor.getString(cursor.getColumnIndex(RejectReason)));
            tripLoad.setRoleType(cursor.getString(cursor.getColumnIndex(RoleType)));
            tripLoad.setTemperature(cursor.getString(cursor.getColumnIndex(TrailerTemperature)));
            tripLoad.setRoleTypeId(cursor.getInt(cursor.getColumnIndex(RoleTypeId)));
            tripLoad.setIsAccepted(cursor.getInt(cursor.getColumnIndex(IsAccepted)));
            tripLoad.setIsRejected(cursor.getInt(cursor.getColumnIndex(IsRejected)));
            try {
                String updatedFields = cursor.getString(cursor.getColumnIndex(UpdatedFields));
                if (!(updatedFields == null || TextUtils.isEmpty(updatedFields))) {
                    tripLoad.setUpdatedFields(Util.getSetFromString(updatedFields));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<StopDetail> stopDetailList = new ArrayList<>();
            Cursor stopDetailCursor = db.rawQuery("select * from " + TripLoad_StopDetails + " where " + Load_Id + "=" + tripLoad.getId() + " and " + Load_RelayId + "=" + tripLoad.getRelayId() + " and " + Type + "=?;", new String[]{String.valueOf(type)});
            if (stopDetailCursor != null && stopDetailCursor.getCount() > 0) {
                stopDetailCursor.moveToFirst();
                while (!stopDetailCursor.isAfterLast()) {
                    ArrayList<StopItem> stopItemArrayList = new ArrayList<>();
                    StopDetail stopDetail = new StopDetail();
                    stopDetail.setId(stopDetailCursor.getInt(stopDetailCursor.getColumnIndex("Id")));
                    stopDetail.setWorkOrderId(stopDetailCursor.getInt(stopDetailCursor.getColumnIndex(WorkOrderId)));
                    stopDetail.setWOStop_Id(stopDetailCursor.getInt(stopDetailCursor.getColumnIndex(WOStopId)));
                    stopDetail.setStopNumber(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(StopNumber)));
                    stopDetail.setStopType(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(StopType)));
                    stopDetail.setType(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(Type)));
                    stopDetail.setFromDate(stopDetailCursor.getString(stopDetailCursor.getColumnIndex("FromDate")));
                    stopDetail.setFromTime(stopDetailCursor.getString(stopDetailCursor.getColumnIndex("FromTime")));
                    stopDetail.setAddress1(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(Address1)));
                    stopDetail.setAddress2(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(Address2)));
                    stopDetail.setDOSStopNumber(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(DOSStopNumber)));
                    stopDetail.setPONumber(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(PONumber)));
                    stopDetail.setAppNumber(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(AppNumber)));
                    stopDetail.setSealNumber(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(SealNumber)));
                    stopDetail.setToDate(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(ToDate)));
                    stopDetail.setToTime(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(ToTime)));
                    stopDetail.setFacilityName(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(FacilityName)));
                    stopDetail.setCity(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(City)));
                    stopDetail.setState(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(State)));
                    stopDetail.setZip(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(Zip)));
                    stopDetail.setArrivedDate(stopDetailCursor.getString(stopDetailCursor.getColumnIndex("ArrivedDate")));
                    stopDetail.setLoadedORUnLoadedDate(stopDetailCursor.getString(stopDetailCursor.getColumnIndex("LoadedORUnLoadedDate")));
                    stopDetail.setPhoneNo(stopDetailCursor.getString(stopDetailCursor.getColumnIndex("PhoneNo")));
                    stopDetail.setPhoneExt(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(PhoneExt)));
                    stopDetail.setNotes(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(Notes)));
                    stopDetail.setDelayReason(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(DelayReason)));
                    stopDetail.setETA(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(ETA)));
                    stopDetail.setTrailerTemperature(stopDetailCursor.getString(stopDetailCursor.getColumnIndex(TrailerTemperature)));
                    try {
                        String stopUpdatedFields = stopDetailCursor.getString(stopDetailCursor.getColumnIndex(UpdatedFields));
                        if (!(stopUpdatedFields == null || TextUtils.isEmpty(stopUpdatedFields))) {
                            stopDetail.setUpdatedFields(Util.getSetFromString(stopUpdatedFields));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Cursor stopItemsCursor = db.rawQuery("select * from " + TripLoad_Stopitems + " where " + StopDetail_Id + "=" + stopDetail.getId() + " and " + Type + "=?;", new String[]{String.valueOf(type)});
                    if (stopItemsCursor != null && stopItemsCursor.getCount() > 0) {
                        stopItemsCursor.moveToFirst();
                        while (!stopItemsCursor.isAfterLast()) {
                            StopItem stopItem = new StopItem();
                            stopItem.setId(stopItemsCursor.getInt(stopItemsCursor.getColumnIndex("Id")));
                            stopItem.setWOStopId(stopItemsCursor.getInt(stopItemsCursor.getColumnIndex(WOStopId)));
                            stopItem.setItemNumber(stopItemsCursor.getString(stopItemsCursor.getColumnIndex(ItemNumber)));
                            stopItem.setCommodity(stopItemsCursor.getString(stopItemsCursor.getColumnIndex(Commodity)));
                            stopItem.setLength(stopItemsCursor.getInt(stopItemsCursor.getColumnIndex(Length)));
                            stopItem.setPallets(stopItemsCursor.getInt(stopItemsCursor.getColumnIndex(Pallets)));
                            stopItem.setWeight(stopItemsCursor.getString(stopItemsCursor.getColumnIndex(Weight)));
                            stopItem.setPieceCount(stopItemsCursor.getInt(stopItemsCursor.getColumnIndex(PieceCount)));
                            stopItem.setPONumber(stopItemsCursor.getString(stopItemsCursor.getColumnIndex(PONumber)));
                            stopItem.setCONumber(stopItemsCursor.getString(stopItemsCursor.getColumnIndex(CONumber)));
                            try {
                                String itemUpdatedFields = stopItemsCursor.getString(stopItemsCursor.getColumnIndex(UpdatedFields));
                                if (!(itemUpdatedFields == null || TextUtils.isEmpty(itemUpdatedFields))) {
                                    stopItem.setUpdatedFields(Util.getSetFromString(itemUpdatedFields));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            stopItemArrayList.add(stopItem);
                            stopItemsCursor.moveToNext();
                        }
                    }
                    stopItemsCursor.close();
                    stopDetail.setStopItems(stopItemArrayList);
                    stopDetailList.add(stopDetail);
                    stopDetailCursor.moveToNext();
                }
            }
            stopDetailCursor.close();
            tripLoad.setStopDetails(stopDetailList);
            ArrayList<RateDetail> rateDetailList = new ArrayList<>();
            Cursor rateDetailCursor = db.rawQuery("select * from " + TripLoad_RateDetail + " where " + Id + "=" + tripLoad.getId() + " and " + RelayId + "=" + tripLoad.getRelayId() + ";", null);
            if (rateDetailCursor != null && rateDetailCursor.getCount() > 0) {
                rateDetailCursor.moveToFirst();
                while (!rateDetailCursor.isAfterLast()) {
                    RateDetail rateDetail = new RateDetail();
                    rateDetail.setId(rateDetailCursor.getInt(rateDetailCursor.getColumnIndex("Id")));
                    rateDetail.setRelayId(rateDetailCursor.getInt(rateDetailCursor.getColumnIndex(RelayId)));
                    rateDetail.setAmount(rateDetailCursor.getDouble(rateDetailCursor.getColumnIndex(Amount)));
                    rateDetail.setPer(rateDetailCursor.getDouble(rateDetailCursor.getColumnIndex(Per)));
                    rateDetail.setUnits(rateDetailCursor.getDouble(rateDetailCursor.getColumnIndex(Units)));
                    rateDetail.setDescription(rateDetailCursor.getString(rateDetailCursor.getColumnIndex(Description)));
                    rateDetail.setType(rateDetailCursor.getString(rateDetailCursor.getColumnIndex("Type")));
                    rateDetailList.add(rateDetail);
                    rateDetailCursor.moveToNext();
                }
            }
            rateDetailCursor.close();
            tripLoad.setRateDetails(rateDetailList);
            ArrayList<AcceptRejectLog> logArrayList = new ArrayList<>();
            // Unlike getTripLoadData, this log query does not filter on Type, so entries of every
            // type stored under these ids are attached.
            Cursor logCursor = db.rawQuery("select * from " + TripLoad_AcceptRejectLog + " where " + Load_Id + "=" + tripLoad.getId() + " and " + Load_RelayId + "=" + tripLoad.getRelayId() + ";", null);
            if (logCursor != null && logCursor.getCount() > 0) {
                logCursor.moveToFirst();
                while (!logCursor.isAfterLast()) {
                    AcceptRejectLog acceptRejectLog = new AcceptRejectLog();
                    acceptRejectLog.setStatus(logCursor.getString(logCursor.getColumnIndex(Status)));
                    acceptRejectLog.setLogDateTime(logCursor.getString(logCursor.getColumnIndex(LogDateTime)));
                    acceptRejectLog.setReason(logCursor.getString(logCursor.getColumnIndex(Reason)));
                    logArrayList.add(acceptRejectLog);
                    logCursor.moveToNext();
                }
            }
            logCursor.close();
            tripLoad.setAcceptRejectLog(logArrayList);
        }
        cursor.close();
        db.close();
        // Returns the filled load, or the blank TripLoad created at the start when no row matched.
        return tripLoad;
    }

    /**
     * Counts the rows whose ShouldBeSaveChanged is 'true' in the table given by name, or returns 0
     * when there are none. The name goes into the SQL unchecked, and the table must have that
     * column.
     */
    public int getUnsyncedDataCount(String tableName) {
        int count = 0;
        db = getReadableDatabase();
        Cursor unSyncedCursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE " + ShouldBeSaveChanged + " = 'true'", null);
        if (unSyncedCursor != null && unSyncedCursor.getCount() > 0) {
            count = unSyncedCursor.getCount();
        }
        unSyncedCursor.close();
        db.close();
        return count;
    }

    /**
     * Gives the same count as getUnsyncedDataCount(Document_Table).
     */
    public int getUnsyncedDocCount() {
        int unSyncCount = 0;
        db = getReadableDatabase();
        Cursor getUnsyncedDocuments = db.rawQuery("SELECT * FROM " + Document_Table + " WHERE " + ShouldBeSaveChanged + " ='" + "true" + "'", null);
        if (getUnsyncedDocuments != null && getUnsyncedDocuments.getCount() > 0) {
            unSyncCount = getUnsyncedDocuments.getCount();
        }
        getUnsyncedDocuments.close();
        db.close();
        return unSyncCount;
    }

    /**
     * Returns every document still waiting for upload, in the same FileList layout as
     * getDocDetailsDb.
     */
    public ArrayList<FileList> getUnsyncedDocDetails() {
        db = getReadableDatabase();
        ArrayList<FileList> listFileDetails = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + Document_Table + " WHERE " + ShouldBeSaveChanged + " ='" + "true" + "'", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                FileList fileDetails = new FileList(cursor.getString(cursor.getColumnIndex("column_id")), cursor.getString(cursor.getColumnIndex("DocPath")), cursor.getString(cursor.getColumnIndex(DocName)), cursor.getString(cursor.getColumnIndex(DocType)), cursor.getString(cursor.getColumnIndex(ShouldBeSaveChanged)), cursor.getString(cursor.getColumnIndex(DocServerUrl)), cursor.getString(cursor.getColumnIndex("Id")));
                listFileDetails.add(fileDetails);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listFileDetails;
    }

    /**
     * Stores a server document as synced ('false') unless its URL is already present. DocType
     * takes the response's file name, and DocName takes the URL's last path segment, so
     * "docs/wo/bol_3.pdf" gives "bol_3.pdf".
     */
    public void insertDocData(DelDocumentResponse delDocumentResponse) {
        db = getWritableDatabase();
        if (!checkDocExists(delDocumentResponse.getUrl())) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(WOId, delDocumentResponse.getContainerId());
            contentValues.put(DocType, delDocumentResponse.getFileName());
            contentValues.put(DocServerUrl, delDocumentResponse.getUrl());
            String[] temp = delDocumentResponse.getUrl().split("/");
            contentValues.put(DocName, temp[temp.length - 1]);
            contentValues.put("Id", delDocumentResponse.getId());
            contentValues.put(ShouldBeSaveChanged, "false");
            db.insert(Document_Table, null, contentValues);
            contentValues.clear();
        }
        db.close();
    }

    /**
     * Stores a document picked on the device as pending ('true'), with no server Id yet. It
     * returns the new row's column_id as text, or null if the table is still empty. That value is
     * the key that updateDocDetailsDb, getDocDetailsUpload and deleteDocDetailsDb with COLUMN_ID
     * take.
     */
    public String insertDocDetailsDb(String workOrderId, String id, String relayId, String docrouteTripNumber, String docType, String docPath, String docName, String docServerUrl) {
        ContentValues contentValues = new ContentValues();
        db = getReadableDatabase();
        db = getWritableDatabase();
        contentValues.put(WOId, workOrderId);
        contentValues.put(RelayId, relayId);
        contentValues.put(Trip_Load_Id, id);
        contentValues.put(DispatchNumber, docrouteTripNumber);
        contentValues.put(ShouldBeSaveChanged, "true");
        contentValues.put(DocType, docType);
        contentValues.put(DocPath, docPath);
        contentValues.put(DocName, docName);
        contentValues.put(DocServerUrl, docServerUrl);
        db.insert(Document_Table, null, contentValues);
        String columnName = "column_id";
        String getCoId = null;
        // The newest row holds the id of the document just inserted
        Cursor getAllDocuments = db.query(Document_Table, new String[]{columnName}, null, null, null, null, null, null);
        if (getAllDocuments != null && getAllDocuments.getCount() > 0) {
            getAllDocuments.moveToLast();
            getCoId = getAllDocuments.getString(0);
        }
        db.close();
        return getCoId;
    }

    /**
     * Inserts one expense with the caller's flag: 'true' for a pending local change, or 'false'
     * for a server copy. Unlike the list form, it stores no ReimbursedDate and does not check for
     * an existing Id.
     */
    public void insertExpenseData(Expense expense, String shouldBeSaveChanged) {
        db = getWritableDatabase();
        ContentValues expensedb = new ContentValues();
        expensedb.put(Description, expense.getDescription());
        expensedb.put(Category, expense.getCategory());
        expensedb.put(Description_Id, Integer.valueOf(expense.getDescription_Id()));
        expensedb.put(Quantity, expense.getUnits());
        expensedb.put(Per, expense.getPER());
        expensedb.put(Amount, expense.getAmount());
        expensedb.put(ExpensesDate, expense.getPaidDate());
        expensedb.put(DocServerUrl, expense.getFileImage());
        expensedb.put(NeedReimbersement, Boolean.valueOf(expense.getNeedReimbursement()));
        expensedb.put(IsReimbursed, Boolean.valueOf(expense.getIsReimbursed()));
        expensedb.put(City, expense.getCity());
        expensedb.put(State, expense.getState());
        expensedb.put(PaymentType, expense.getPayType());
        expensedb.put(CheckNumber, expense.getCheckNumber());
        expensedb.put("Id", expense.getId());
        expensedb.put("createdUserId", expense.getCreatedUserId());
        expensedb.put("createdAt", expense.getCreatedAt());
        expensedb.put("updatedAt", expense.getUpdatedAt());
        expensedb.put("updatedUserId", expense.getUpdatedUserId());
        expensedb.put("LoadNumber", expense.getLoadNumber());
        // UpdatedFields is written only for a non-empty set, in toString() form such as "[Amount,
        // City]", so an empty set leaves the column NULL.
        if (expense.getUpdatedFields() != null && expense.getUpdatedFields().size() > 0) {
            expensedb.put(UpdatedFields, expense.getUpdatedFields().toString());
        }
        expensedb.put(ShouldBeSaveChanged, shouldBeSaveChanged);
        db.insert(Expense_Table, null, expensedb);
        expensedb.clear();
        db.close();
    }

    /**
     * Stores server expenses and skips any whose Id is already present, so a stored expense,
     * including one with local edits, is not overwritten. ShouldBeSaveChanged is left NULL, which
     * the delete methods treat as synced.
     */
    public void insertExpenseData(List<Expense> dbExpenseList) {
        db = getWritableDatabase();
        for (Expense expense : dbExpenseList) {
            ContentValues expensedb = new ContentValues();
            expensedb.put(Description, expense.getDescription());
            expensedb.put(Category, expense.getCategory());
            expensedb.put(Description_Id, Integer.valueOf(expense.getDescription_Id()));
            expensedb.put(Quantity, expense.getUnits());
            expensedb.put(Per, expense.getPER());
            expensedb.put(Amount, expense.getAmount());
            expensedb.put(ExpensesDate, expense.getPaidDate());
            expensedb.put(City, expense.getCity());
            expensedb.put(State, expense.getState());
            expensedb.put(NeedReimbersement, Boolean.valueOf(expense.getNeedReimbursement()));
            expensedb.put(PaymentType, expense.getPayType());
            expensedb.put(CheckNumber, expense.getCheckNumber());
            expensedb.put(IsReimbursed, Boolean.valueOf(expense.getIsReimbursed()));
            expensedb.put(ReimbursedDate, expense.getReimbursedDate());
            expensedb.put(DocServerUrl, expense.getFileImage());
            expensedb.put("Id", expense.getId());
            expensedb.put("createdAt", expense.getCreatedAt());
            expensedb.put("updatedAt", expense.getUpdatedAt());
            expensedb.put("createdUserId", expense.getCreatedUserId());
            expensedb.put("updatedUserId", expense.getUpdatedUserId());
            expensedb.put("LoadNumber", expense.getLoadNumber());
            // Expense_Table.Id has integer affinity, so the bound text "42" compares equal to a
            // stored 42.
            Cursor getAllExpense = db.rawQuery("select * from " + Expense_Table + " where Id=?", new String[]{String.valueOf(expense.getId())});
            if (getAllExpense != null && getAllExpense.getCount() <= 0) {
                db.insert(Expense_Table, null, expensedb);
            }
            getAllExpense.close();
            expensedb.clear();
        }
        db.close();
    }

    /**
     * Inserts or updates each description by Id. The return value reflects only the last element:
     * the number of rows changed after an update, the new rowid after an insert, -1 after a failed
     * insert, and -1 for an empty list.
     */
    public int insertExpenseDescription(List<GetDescriptionResponse> descriptionList) {
        int resultVal = -1;
        db = getWritableDatabase();
        for (GetDescriptionResponse getDescriptionResponse : descriptionList) {
            ContentValues contentValues = new ContentValues();
            // The Integer Id is stored as text because the column has text affinity.
            contentValues.put("Id", Integer.valueOf(getDescriptionResponse.getId()));
            contentValues.put(Description, getDescriptionResponse.getName());
            Cursor existing = db.rawQuery("select * from " + Expense_Description + " where " + "Id" + "=?;", new String[]{"" + getDescriptionResponse.getId()});
            boolean exists = existing.getCount() > 0;
            existing.close();
            if (exists) {
                resultVal = db.update(Expense_Description, contentValues, "Id=? ", new String[]{"" + getDescriptionResponse.getId()});
            } else {
                resultVal = (int) db.insert(Expense_Description, null, contentValues);
            }
            contentValues.clear();
        }
        db.close();
        return resultVal;
    }

    /**
     * Inserts settlement headers as given. SQLiteDatabase.insert returns -1 instead of throwing
     * when the SettlementId is already stored, so the existing header stays unchanged and the loop
     * moves on.
     */
    public void insertSettlementData(List<GetSettlementLoadResponse> settlementLoadResponse) {
        db = getWritableDatabase();
        for (GetSettlementLoadResponse getSettlementLoadResponse : settlementLoadResponse) {
            ContentValues settlementList = new ContentValues();
            settlementList.put("DriverId", getSettlementLoadResponse.getDriverId());
            settlementList.put(Carrier_Id, getSettlementLoadResponse.getCarrier_Id());
            settlementList.put(OwnerOp_Id, getSettlementLoadResponse.getOwnerOp_Id());
            settlementList.put("SettlementId", getSettlementLoadResponse.getSettlementId());
            settlementList.put("SettlementNumber", getSettlementLoadResponse.getSettlementNumber());
            settlementList.put("PayStartDate", getSettlementLoadResponse.getPayStartDate());
            settlementList.put("PayEndDate", getSettlementLoadResponse.getPayEndDate());
            settlementList.put("PaidDate", getSettlementLoadResponse.getPaidDate());
            settlementList.put("PaymentType", getSettlementLoadResponse.getPaymentType());
            settlementList.put("CheckNumber", getSettlementLoadResponse.getCheckNumber());
            settlementList.put("Amount", getSettlementLoadResponse.getAmount());
            settlementList.put("LoadsAmount", getSettlementLoadResponse.getLoadsAmount());
            db.insert(Settlement_List_Table, null, settlementList);
            settlementList.clear();
        }
        db.close();
    }

    /**
     * Writes a settlement's details inside one transaction, so the rows become visible together
     * when it commits. Nothing is deleted first, so deleteSettlementDetailsData has to run before
     * the same settlement is saved again.
     */
    public void insertSettlementDetailsData(DoDetails doDetails, String settlementId) {
        db = getWritableDatabase();
        db.beginTransactionNonExclusive();
        List<Loads> loadsList = doDetails.getLoads();
        // One ContentValues is reused for loads, stops, DL items, expenses, advances, maintenances
        // and fuel logs. The clear() after each insert keeps the keys of one row type from
        // carrying over into the next table's insert, where a column unknown to that table would
        // make the insert fail.
        ContentValues contentValues = new ContentValues();
        for (Loads loads : loadsList) {
            contentValues.put("SettlementId", settlementId);
            contentValues.put("Id", loads.getId());
            contentValues.put("DONumber", loads.getDONumber());
            contentValues.put(IsRelay, loads.getIsRelay());
            contentValues.put(TruckNumber, loads.getTruckNumber());
            contentValues.put(TrailerNumber, loads.getTrailerNumber());
            contentValues.put(LoadedMiles, Double.valueOf(loads.getLoadedmiles()));
            contentValues.put(DeadHeadedBefore, Double.valueOf(loads.getDeadheadedBefore()));
            contentValues.put(DeadHeadedAfter, Double.valueOf(loads.getDeadheadedAfter()));
            contentValues.put(StartLocation, loads.getStartLocation());
            contentValues.put(EndLocation, loads.getEndLocation());
            contentValues.put(PickupDate, loads.getPickUpDate());
            contentValues.put(PickUpTime, loads.getPickUpTime());
            contentValues.put(Description, loads.getDescription());
            contentValues.put(Quantity, loads.getQuantity());
            contentValues.put(RatePer, loads.getRateper());
            contentValues.put(Amount, loads.getAmount());
            contentValues.put(TotalAmount, loads.getTotalAmount());
            contentValues.put(DriverAmount, loads.getDriverAmount());
            contentValues.put("Driver1_Id", loads.getDriver1_Id());
            contentValues.put("Driver2_Id", loads.getDriver2_Id());
            contentValues.put(DispatchFee, Double.valueOf(loads.getDispatchFee()));
            db.insert(Settlement_Load, null, contentValues);
            contentValues.clear();
            // Stops and DL items carry the load's DONumber, which is the only link
            // getSettlementDetailsData has back to the load.
            for (StopDetails stopDetails : loads.getStopDetails()) {
                contentValues.put("SettlementId", settlementId);
                contentValues.put(Settlement_Load_DONumber, loads.getDONumber());
                contentValues.put(StopType, stopDetails.getStopType());
                contentValues.put(Location, stopDetails.getLocation());
                contentValues.put("FromDate", stopDetails.getFromDate());
                db.insert(Settlement_StopDetails, null, contentValues);
                contentValues.clear();
            }
            List<DLItems> dlItemsList = loads.getDLItems();
            if (dlItemsList != null) {
                for (DLItems dlItems : dlItemsList) {
                    contentValues.put("SettlementId", settlementId);
                    contentValues.put(Settlement_Load_DONumber, loads.getDONumber());
                    contentValues.put(Description, dlItems.getDescription());
                    contentValues.put(Units, dlItems.getUnits());
                    contentValues.put(Per, dlItems.getPer());
                    contentValues.put(Amount, dlItems.getAmount());
                    db.insert(Settlement_DLItems, null, contentValues);
                    contentValues.clear();
                }
            }
        }
        // A null expense, maintenance or fuel log list is treated as empty, so no rows are written
        // for it.
        List<Reimbersement> reimbersementList = doDetails.getReimbersement() != null ? doDetails.getReimbersement() : new ArrayList<>();
        for (Reimbersement reimbersement : reimbersementList) {
            contentValues.put("SettlementId", settlementId);
            contentValues.put(Description, reimbersement.getDescription());
            contentValues.put(Quantity, reimbersement.getQuantity());
            contentValues.put(Amount, reimbersement.getAmount());
            contentValues.put(ExpensesDate, reimbersement.getExpensesDate());
            contentValues.put(RatePer, reimbersement.getRatePer());
            contentValues.put(ExpensesAmount, reimbersement.getExpensesAmount());
            db.insert(Settlement_Expenses, null, contentValues);
            contentValues.clear();
        }
        for (Advances advances : doDetails.getAdvances()) {
            contentValues.put("SettlementId", settlementId);
            contentValues.put(Notes, advances.getNotes());
            contentValues.put(PaidDate, advances.getPaidDate());
            contentValues.put(AdvanceAmount, advances.getAdvanceAmount());
            contentValues.put(PaymentType, advances.getPaymentType());
            contentValues.put(CheckNumber, advances.getCheckNumber());
            contentValues.put(TotalAdvanceAmount, advances.getTotalAdvanceAmount());
            db.insert(Settlement_Advances, null, contentValues);
            contentValues.clear();
        }
        // The whole map goes in as HashMap.toString(), for example "{Tax=12.5, IFTA=3.0}", as one
        // row per call. A null map writes no row.
        HashMap<String, Double> deductions = doDetails.getDeductions();
        if (deductions != null) {
            ContentValues deductionsValues = new ContentValues();
            deductionsValues.put("SettlementId", settlementId);
            deductionsValues.put(Deductions, deductions.toString());
            db.insert(Settlement_Deductions, null, deductionsValues);
            deductionsValues.clear();
        }
        List<Maintenances> maintenancesList = doDetails.getMaintenances() != null ? doDetails.getMaintenances() : new ArrayList<>();
        for (Maintenances maintenances : maintenancesList) {
            contentValues.put("SettlementId", settlementId);
            contentValues.put(Truck_Id, maintenances.getTruck_Id());
            contentValues.put("Id", maintenances.getId());
            contentValues.put(TruckNumber, maintenances.getTruckNumber());
            contentValues.put(Category, maintenances.getCategory());
            contentValues.put(MaintenanceDate, maintenances.getMaintenanceDate());
            contentValues.put(Amount, maintenances.getAmount());
            db.insert(Settlement_Maintenances, null, contentValues);
            contentValues.clear();
        }
        List<FuelLogs> fuelLogsList = doDetails.getFuelLogs() != null ? doDetails.getFuelLogs() : new ArrayList<>();
        for (FuelLogs fuelLogs : fuelLogsList) {
            contentValues.put("SettlementId", settlementId);
            contentValues.put("Id", fuelLogs.getId());
            contentValues.put(Truck_Id, fuelLogs.getTruck_Id());
            contentValues.put(FilledDate, fuelLogs.getFilledDate());
            contentValues.put(City, fuelLogs.getCity());
            contentValues.put(State, fuelLogs.getState());
            contentValues.put(TruckNumber, fuelLogs.getTruckNumber());
            contentValues.put(TotalAmount, fuelLogs.getTotalAmount());
            db.insert(Settlement_FuelLogs, null, contentValues);
            contentValues.clear();
        }
        // Marks the transaction for commit; endTransaction then commits everything written since
        // beginTransactionNonExclusive.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Stores server loads of one type with their stops, stop items, rates and accept/reject logs.
     * A load already stored under the same Id, RelayId and type is left as it is, children
     * included, so pending local edits survive a refresh. New rows get no ShouldBeSaveChanged
     * value, and the resulting NULL counts as synced.
     */
    public void insertTripLoadData(List<TripLoad> loadList, String type) {
        db = getWritableDatabase();
        db = getReadableDatabase();
        // All loads share one transaction, so they become visible together when it commits.
        db.beginTransactionNonExclusive();
        for (TripLoad tripLoad : loadList) {
            // Each load has its own try block. An exception skips the rest of that load, while
            // earlier and later loads are still written and the transaction still commits.
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(WOId, Integer.valueOf(tripLoad.getWOId()));
                contentValues.put("Id", Integer.valueOf(tripLoad.getId()));
                contentValues.put(RelayId, Integer.valueOf(tripLoad.getRelayId()));
                contentValues.put(DispatchStatus, Integer.valueOf(tripLoad.getDispatchStatus()));
                contentValues.put(StartingLocation_Id, Integer.valueOf(tripLoad.getStartingLocation_Id()));
                contentValues.put(EndingLocation_Id, Integer.valueOf(tripLoad.getEndingLocation_Id()));
                contentValues.put(DispatchOrder_Id, Integer.valueOf(tripLoad.getDispatchOrder_Id()));
                contentValues.put(IsBOLReceived, Integer.valueOf(tripLoad.getIsBOLReceived()));
                contentValues.put(IsBOLRequired, Integer.valueOf(tripLoad.getIsBOLRequired()));
                contentValues.put(BOLReceivedDate, tripLoad.getBOLReceivedDate());
                contentValues.put(DeadHeadedBefore, Double.valueOf(tripLoad.getDeadHeadedBefore()));
                contentValues.put(DeadHeadedAfter, Double.valueOf(tripLoad.getDeadHeadedAfter()));
                contentValues.put(LoadedMiles, Double.valueOf(tripLoad.getLoadedMiles()));
                contentValues.put(TotalAmount, Double.valueOf(tripLoad.getTotalAmount()));
                contentValues.put(DispatchNumber, tripLoad.getDispatchNumber());
                contentValues.put(CarrierName, tripLoad.getCarrierName());
                contentValues.put(TruckNumber, tripLoad.getTruckNumber());
                contentValues.put(TrailerNumber, tripLoad.getTrailerNumber());
                contentValues.put(Driver1Name, tripLoad.getDriver1Name());
                contentValues.put(Driver2Name, tripLoad.getDriver2Name());
                contentValues.put(StartingLocation, tripLoad.getStartingLocation());
                contentValues.put(EndingLocation, tripLoad.getEndingLocation());
                contentValues.put(StartingAddress1, tripLoad.getStartingAddress1());
                contentValues.put(StartingAddress2, tripLoad.getStartingAddress2());
                contentValues.put(StartingCity, tripLoad.getStartingCity());
                contentValues.put(StartingState, tripLoad.getStartingState());
                contentValues.put(StartingZip, tripLoad.getStartingZip());
                contentValues.put(EndingAddress1, tripLoad.getEndingAddress1());
                contentValues.put(EndingAddress2, tripLoad.getEndingAddress2());
                contentValues.put(EndingCity, tripLoad.getEndingCity());
                contentValues.put(EndingState, tripLoad.getEndingState());
                contentValues.put(EndingZip, tripLoad.getEndingZip());
                contentValues.put(LoadType, tripLoad.getLoadType());
                contentValues.put(DriverViewedOn, tripLoad.getDriverViewedOn());
                contentValues.put(PickupDate, tripLoad.getPickupDate());
                contentValues.put(PickupLocation, tripLoad.getPickupLocation());
                contentValues.put(DeliveryDate, tripLoad.getDeliveryDate());
                contentValues.put(DeliveryLocation, tripLoad.getDeliveryLocation());
                contentValues.put(DispatchFee, tripLoad.getDispatchFee());
                contentValues.put("Notes", tripLoad.getNotes());
                // Type comes from the argument, not from the load, so later reads must pass the
                // same string to find these rows.
                contentValues.put(Type, type);
                contentValues.put(STATUS, Integer.valueOf(tripLoad.getStatus()));
                contentValues.put(AcceptedDate, tripLoad.getAcceptedDate());
                contentValues.put(RejectedDate, tripLoad.getRejectedDate());
                contentValues.put(IsAccepted, Integer.valueOf(tripLoad.getIsAccepted()));
                contentValues.put(IsRejected, Integer.valueOf(tripLoad.getIsRejected()));
                contentValues.put(AcceptedDate, tripLoad.getAcceptedDate());
                contentValues.put(RejectedDate, tripLoad.getRejectedDate());
                contentValues.put(RoleType, tripLoad.getRoleType());
                contentValues.put(TrailerTemperature, tripLoad.getTemperature());
                contentValues.put(RoleTypeId, Integer.valueOf(tripLoad.getRoleTypeId()));
                // DataStopDetail stores the stop list as {"listStopDetails": [...]}, with each
                // StopDetail turned into JSON by Gson reflection.
                Gson jsonObject = new GsonBuilder().create();
                JsonArray array = new JsonArray();
                for (StopDetail stopDetail : tripLoad.getStopDetails()) {
                    array.add(jsonObject.toJsonTree(stopDetail));
                }
                JsonObject jobjDetail = new JsonObject();
                jobjDetail.add("listStopDetails", array);
                contentValues.put(DataStopDetail, jsonObject.toJson(jobjDetail));
                // Only loads with no row for this Id, RelayId and type are written below. The ids
                // are concatenated into the SQL as int literals, and only the type is bound.
                Cursor tripLoadCursor = db.rawQuery("select * from " + TripLoad_Table + " where Id=" + tripLoad.getId() + " and " + RelayId + "=" + tripLoad.getRelayId() + " and " + Type + "=?;", new String[]{String.valueOf(type)});
                // Only loads not stored yet are inserted
                if (tripLoadCursor != null && tripLoadCursor.getCount() <= 0) {
                    // Stops are written only when the load insert returned a rowid; insert returns
                    // -1 on failure.
                    if (db.insert(TripLoad_Table, null, contentValues) > 0) {
                        if (tripLoad.getStopDetails() != null) {
                            for (StopDetail stopDetailItem : tripLoad.getStopDetails()) {
                                if (stopDetailItem != null) {
                                    ContentValues stopDetailCV = new ContentValues();
                                    stopDetailCV.put(Load_Id, Integer.valueOf(tripLoad.getId()));
                                    stopDetailCV.put(Load_RelayId, Integer.valueOf(tripLoad.getRelayId()));
                                    stopDetailCV.put(WorkOrderId, Integer.valueOf(stopDetailItem.getWorkOrderId()));
                                    stopDetailCV.put(WOStopId, Integer.valueOf(stopDetailItem.getWOStop_Id()));
                                    stopDetailCV.put("Id", Integer.valueOf(stopDetailItem.getId()));
                                    stopDetailCV.put(StopNumber, stopDetailItem.getStopNumber());
                                    stopDetailCV.put(StopType, stopDetailItem.getStopType());
                                    stopDetailCV.put("FromDate", stopDetailItem.getFromDate());
                                    stopDetailCV.put("FromTime", stopDetailItem.getFromTime());
                                    stopDetailCV.put(Address1, stopDetailItem.getAddress1());
                                    stopDetailCV.put(Address2, stopDetailItem.getAddress2());
                                    stopDetailCV.put(DOSStopNumber, stopDetailItem.getDOSStopNumber());
                                    stopDetailCV.put(PONumber, stopDetailItem.getPONumber());
                                    stopDetailCV.put(AppNumber, stopDetailItem.getAppNumber());
                                    stopDetailCV.put(SealNumber, stopDetailItem.getSealNumber());
                                    stopDetailCV.put(ToDate, stopDetailItem.getToDate());
                                    stopDetailCV.put(ToTime, stopDetailItem.getToTime());
                                    stopDetailCV.put(FacilityName, stopDetailItem.getFacilityName());
                                    stopDetailCV.put(City, stopDetailItem.getCity());
                                    stopDetailCV.put(State, stopDetailItem.getState());
                                    stopDetailCV.put(Zip, stopDetailItem.getZip());
                                    stopDetailCV.put(ArrivedDate, stopDetailItem.getArrivedDate());
                                    stopDetailCV.put(LoadedORUnLoadedDate, stopDetailItem.getLoadedORUnLoadedDate());
                                    stopDetailCV.put(PhoneNo, stopDetailItem.getPhoneNo());
                                    stopDetailCV.put(PhoneExt, stopDetailItem.getPhoneExt());
                                    stopDetailCV.put(Notes, stopDetailItem.getNotes());
                                    stopDetailCV.put(DelayReason, stopDetailItem.getDelayReason());
                                    stopDetailCV.put(ETA, stopDetailItem.getETA());
                                    stopDetailCV.put(TrailerTemperature, stopDetailItem.getTrailerTemperature());
                                    stopDetailCV.put(Type, type);
                                    // A stop already stored with the same Id, WOStopId and Type is
                                    // kept as it is. Its items are then skipped too, because items
                                    // are written only after a fresh stop insert.
                                    Cursor cursorS = db.rawQuery("select * from " + TripLoad_StopDetails + " where " + Id + "=" + stopDetailItem.getId() + " and " + WOStopId + "=" + stopDetailItem.getWOStop_Id() + " and " + Type + "=?;", new String[]{String.valueOf(type)});
                                    if (cursorS != null && cursorS.getCount() <= 0) {
                                        long inserted = db.insert(TripLoad_StopDetails, null, stopDetailCV);
                                        if (inserted > 0 && stopDetailItem.getStopItems() != null) {
                                            for (StopItem stopItem : stopDetailItem.getStopItems()) {
                                                if (stopItem != null) {
                                                    ContentValues cvItems = new ContentValues();
                                                    cvItems.put(Load_Id, Integer.valueOf(tripLoad.getId()));
                                                    cvItems.put(Load_RelayId, Integer.valueOf(tripLoad.getRelayId()));
                                                    // StopDetail_Id gets the stop's server Id, which is
                                                    // the value the readers use to find a stop's items.
                                                    cvItems.put(StopDetail_Id, Integer.valueOf(stopDetailItem.getId()));
                                                    cvItems.put("Id", stopItem.getId());
                                                    cvItems.put(WOStopId, Integer.valueOf(stopDetailItem.getWOStop_Id()));
                                                    cvItems.put(ItemNumber, stopItem.getItemNumber());
                                                    cvItems.put(Commodity, stopItem.getCommodity());
                                                    cvItems.put(Weight, stopItem.getWeight());
                                                    cvItems.put(Length, stopItem.getLength());
                                                    cvItems.put(Pallets, stopItem.getPallets());
                                                    cvItems.put(PieceCount, stopItem.getPieceCount());
                                                    cvItems.put(PONumber, stopItem.getPONumber());
                                                    cvItems.put(CONumber, stopItem.getCONumber());
                                                    cvItems.put(Type, type);
                                                    // Items are checked for duplicates by their own Id,
                                                    // the parent stop's Id and Type.
                                                    Cursor cursorItm = db.rawQuery("select * from " + TripLoad_Stopitems + " where " + Id + "=" + stopItem.getId() + " and " + StopDetail_Id + "=" + stopDetailItem.getId() + " and " + Type + "=?;", new String[]{String.valueOf(type)});
                                                    if (cursorItm != null && cursorItm.getCount() <= 0) {
                                                        db.insert(TripLoad_Stopitems, null, cvItems);
                                                    }
                                                    cursorItm.close();
                                                    cvItems.clear();
                                                }
                                            }
                                        }
                                    }
                                    cursorS.close();
                                    stopDetailCV.clear();
                                }
                            }
                        }
                    }
                    // Rates and logs are written for each load found new, with no duplicate check
                    // of their own.
                    if (!(tripLoad.getRateDetails() == null || tripLoad.getRateDetails().size() <= 0)) {
                        for (RateDetail rateDetail : tripLoad.getRateDetails()) {
                            ContentValues contentValuesRate = new ContentValues();
                            contentValuesRate.put("Id", Integer.valueOf(tripLoad.getId()));
                            contentValuesRate.put(RelayId, Integer.valueOf(tripLoad.getRelayId()));
                            contentValuesRate.put(Description, rateDetail.getDescription());
                            contentValuesRate.put(Per, rateDetail.getPer());
                            contentValuesRate.put(Units, rateDetail.getUnits());
                            contentValuesRate.put(Amount, rateDetail.getAmount());
                            contentValuesRate.put(Type, type);
                            db.insert(TripLoad_RateDetail, null, contentValuesRate);
                            contentValuesRate.clear();
                        }
                    }
                    if (!(tripLoad.getAcceptRejectLog() == null || tripLoad.getAcceptRejectLog().size() <= 0)) {
                        for (AcceptRejectLog acceptRejectLog : tripLoad.getAcceptRejectLog()) {
                            ContentValues contentValuesLog = new ContentValues();
                            contentValuesLog.put(Load_Id, Integer.valueOf(tripLoad.getId()));
                            contentValuesLog.put(Load_RelayId, Integer.valueOf(tripLoad.getRelayId()));
                            contentValuesLog.put(Type, type);
                            contentValuesLog.put(Status, acceptRejectLog.getStatus());
                            contentValuesLog.put(LogDateTime, acceptRejectLog.getLogDateTime());
                            contentValuesLog.put(Reason, acceptRejectLog.getReason());
                            db.insert(TripLoad_AcceptRejectLog, null, contentValuesLog);
                            contentValuesLog.clear();
                        }
                    }
                }
                tripLoadCursor.close();
                contentValues.clear();
            } catch (Exception e) {
                e.getMessage();
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    // Returns 1 when the latest load needs no BOL, otherwise its BOL-received flag
    public int isBolUpdatedForTopLoad() {
        db = getWritableDatabase();
        // Only rows of Type 'Loads' count, and the newest is chosen by PickupDate text. Example:
        // IsBOLRequired 1 with IsBOLReceived 0 gives 0, and IsBOLRequired 0 gives 1 whatever
        // IsBOLReceived holds. When there is no such load, the result is also 1.
        Cursor cursor = db.rawQuery("select " + IsBOLRequired + "," + IsBOLReceived + " from " + TripLoad_Table + " where " + Type + " = 'Loads' order by " + PickupDate + " desc limit 1;", null);
        if (cursor == null || cursor.getCount() <= 0) {
            cursor.close();
            return 1;
        }
        cursor.moveToFirst();
        int received = cursor.getInt(0) == 0 ? 1 : cursor.getInt(1);
        cursor.close();
        return received;
    }

    /**
     * Creates all seventeen tables at the current schema for a new file. Each statement must yield
     * the same columns that onUpgrade's steps produce on an older file, because the readers assume
     * one layout.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(createTable_TT);
        database.execSQL(createTable_TT_AcceptRejectLog);
        database.execSQL(createTable_TripLoad_StopDetails);
        database.execSQL(createTable_TripLoad_Stopitems);
        database.execSQL(createTable_TripLoad_RateDetail);
        database.execSQL(createTable_Document_Table);
        database.execSQL(createTable_Settlement_List_Table);
        database.execSQL(createTable_Settlement_Load);
        database.execSQL(createTable_Settlement_StopDetails);
        database.execSQL(createTable_Settlement_Expenses);
        database.execSQL(createTable_Settlement_Advances);
        database.execSQL(createTable_Settlement_Maintenances);
        database.execSQL(createTable_Settlement_FuelLogs);
        database.execSQL(createTable_Settlement_DLItems);
        database.execSQL(createTable_Expense_Table);
        database.execSQL(createTable_Expense_Description);
        database.execSQL(createTable_Settlement_Deductions);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Starts at the changes of the version after oldVersion and falls through to those of each
        // later version
        switch (oldVersion + 1) {
            case 1:
                return;
            // Reached from version 1. Creates Expense_Description, TripLoad_AcceptRejectLog and
            // TripLoad_RateDetail from the current create statements, adds the listed columns, and
            // then falls through to cases 3 and 4.
            case 2:
                database.execSQL(createTable_Expense_Description);
                database.execSQL(createTable_TT_AcceptRejectLog);
                database.execSQL(createTable_TripLoad_RateDetail);
                database.execSQL("ALTER TABLE Expense_Table ADD COLUMN Description_Id integer");
                database.execSQL("ALTER TABLE Expense_Table ADD COLUMN Category text");
                database.execSQL("ALTER TABLE Settlement_List_Table ADD COLUMN OwnerOp_Id integer");
                database.execSQL("ALTER TABLE Settlement_List_Table ADD COLUMN Carrier_Id integer");
                database.execSQL("ALTER TABLE TripLoad_Table ADD COLUMN STATUS integer");
                database.execSQL("ALTER TABLE TripLoad_Table ADD COLUMN IsAccepted integer");
                database.execSQL("ALTER TABLE TripLoad_Table ADD COLUMN IsRejected integer");
                database.execSQL("ALTER TABLE TripLoad_Table ADD COLUMN RoleTypeId integer");
                database.execSQL("ALTER TABLE TripLoad_Table ADD COLUMN DispatchFee double");
                database.execSQL("ALTER TABLE TripLoad_Table ADD COLUMN RejectReason text");
                database.execSQL("ALTER TABLE TripLoad_Table ADD COLUMN AcceptedDate text");
                database.execSQL("ALTER TABLE TripLoad_Table ADD COLUMN RejectedDate text");
                database.execSQL("ALTER TABLE TripLoad_Table ADD COLUMN RoleType text");
                database.execSQL("ALTER TABLE TripLoad_Table ADD COLUMN TrailerTemperature text");
                database.execSQL("ALTER TABLE TripLoad_StopDetails ADD COLUMN PhoneExt text");
            // Reached from version 2, or by falling through from case 2; since there is no break,
            // every later step runs as well.
            case 3:
                database.execSQL(createTable_Settlement_Maintenances);
                database.execSQL(createTable_Settlement_FuelLogs);
                database.execSQL("ALTER TABLE Settlement_Advances ADD COLUMN Notes text");
                // This step also changes preferences: a stored role_id of 0 is replaced with 4 on
                // each upgrade that passes through this case.
                int roleId = PreferenceUtil.fetchPrefInt(MyApplication.getInstance(), "login_details", "role_id");
                if (roleId == 0) {
                    PreferenceUtil.insertUpdatePrefInt(MyApplication.getInstance(), "login_details", "role_id", 4);
                }
            // The last step; its return keeps control from falling into default. A new version's
            // case must be added here, before default.
            case 4:
                database.execSQL("ALTER TABLE TripLoad_Stopitems ADD COLUMN PONumber text");
                database.execSQL("ALTER TABLE TripLoad_Stopitems ADD COLUMN CONumber text");
                return;
            // Reached when oldVersion + 1 has no case, for example from version 4 after
            // DATABASE_VERSION has been raised.
            default:
                throw new IllegalStateException("onUpgrade() with unknown oldVersion " + oldVersion);
        }
    }

    /**
     * Deletes the synced rows of one Type from the load, stop, stop item and log tables, and keeps
     * the pending ones. Each table is filtered on its own flag, so a pending stop or item can stay
     * while its synced load is removed.
     */
    public void removeAllData(String type) {
        db = getWritableDatabase();
        Object[] typeArgs = new Object[]{String.valueOf(type)};
        // The load delete runs before the rate delete, whose NOT EXISTS test looks at the loads
        // that remain. If the rates went first, every load would still exist and no rate row would
        // be removed.
        db.execSQL("delete from " + TripLoad_Table + " where " + Type + "=? and (ShouldBeSaveChanged = 'false' or ShouldBeSaveChanged IS NULL);", typeArgs);
        db.execSQL("delete from TripLoad_StopDetails where Type=? and (" + ShouldBeSaveChanged + " = 'false' or " + ShouldBeSaveChanged + " IS NULL);", typeArgs);
        db.execSQL("delete from TripLoad_Stopitems where Type=? and (" + ShouldBeSaveChanged + " = 'false' or " + ShouldBeSaveChanged + " IS NULL);", typeArgs);
        db.execSQL("delete from TripLoad_AcceptRejectLog where Type=? and (" + ShouldBeSaveChanged + " = 'false' or " + ShouldBeSaveChanged + " IS NULL);", typeArgs);
        // TripLoad_RateDetail has no ShouldBeSaveChanged column, so the rate rows of this type go
        // with their loads, and those of loads kept above as pending stay: insertTripLoadData
        // writes rate rows only for loads it inserts as new.
        db.execSQL("delete from TripLoad_RateDetail where " + Type + "=? and not exists (select 1 from " + TripLoad_Table + " t where t.Id = TripLoad_RateDetail.Id and t.RelayId = TripLoad_RateDetail.RelayId and t.Type = TripLoad_RateDetail.Type);", typeArgs);
        db.close();
    }

    /**
     * Updates one document row by column_id with the given values. For a BOL document, matched in
     * any case, it also flags the load the document belongs to with IsBOLReceived 1,
     * BOLReceivedDate now and ShouldBeSaveChanged 'true'. It then returns that load re-read with
     * Util.LOAD_TYPE, or null for any other document type.
     */
    public TripLoad updateDocDetailsDb(String uniqueID, ContentValues values, String doc_type) {
        db = getWritableDatabase();
        db.update(Document_Table, values, "column_id=?", new String[]{uniqueID});
        TripLoad tripLoad = null;
        if (doc_type.equalsIgnoreCase("BOL")) {
            Cursor cursor = db.query(Document_Table, new String[]{"WOId", RelayId, Trip_Load_Id}, "column_id=?", new String[]{uniqueID}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues contentValues = new ContentValues();
                    // The FileUpload.UPDATE_STATUS_DISPATCH flag is consumed here. It is reset to
                    // false and NewLoadDetailsActivity.BOL_DOCUMENT_UPLOAD_REFRESH is set, so only
                    // the first BOL update after the flag was raised also sets DispatchStatus to
                    // 5.
                    if (FileUpload.UPDATE_STATUS_DISPATCH) {
                        FileUpload.UPDATE_STATUS_DISPATCH = false;
                        NewLoadDetailsActivity.BOL_DOCUMENT_UPLOAD_REFRESH = true;
                        contentValues.put(DispatchStatus, Integer.valueOf(5));
                    }
                    contentValues.put(IsBOLReceived, Integer.valueOf(1));
                    contentValues.put(BOLReceivedDate, Util.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                    contentValues.put(ShouldBeSaveChanged, "true");
                    // The load is found by Id and RelayId only, so rows of every Type with those
                    // ids receive the flags.
                    db.update(TripLoad_Table, contentValues, "Id =? AND RelayId =? ", new String[]{cursor.getString(cursor.getColumnIndex(Trip_Load_Id)), cursor.getString(cursor.getColumnIndex(RelayId))});
                    contentValues.clear();
                    tripLoad = getTripLoadforIsBOLReceived(cursor.getString(cursor.getColumnIndex(Trip_Load_Id)), cursor.getString(cursor.getColumnIndex(RelayId)), Util.LOAD_TYPE);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return tripLoad;
    }

    /**
     * Overwrites a stored expense with every field of expense and the given flag. When
     * onlineUpdate is true, id is matched against the server Id; when false, against the local
     * column_id. UpdatedFields is written only when non-empty, so an empty set keeps the stored
     * value.
     */
    public void updateExpenseData(Expense expense, String shouldBeSaveChanged, String id, boolean onlineUpdate) {
        db = getWritableDatabase();
        ContentValues expensedb = new ContentValues();
        expensedb.put(Description, expense.getDescription());
        expensedb.put(Category, expense.getCategory());
        expensedb.put(Description_Id, Integer.valueOf(expense.getDescription_Id()));
        expensedb.put(Quantity, expense.getUnits());
        expensedb.put(Per, expense.getPER());
        expensedb.put(Amount, expense.getAmount());
        expensedb.put(ExpensesDate, expense.getPaidDate());
        expensedb.put(DocServerUrl, expense.getFileImage());
        expensedb.put(NeedReimbersement, Boolean.valueOf(expense.getNeedReimbursement()));
        expensedb.put(IsReimbursed, Boolean.valueOf(expense.getIsReimbursed()));
        expensedb.put(City, expense.getCity());
        expensedb.put(State, expense.getState());
        expensedb.put(PaymentType, expense.getPayType());
        expensedb.put(CheckNumber, expense.getCheckNumber());
        expensedb.put("Id", expense.getId());
        expensedb.put("createdUserId", expense.getCreatedUserId());
        expensedb.put("createdAt", expense.getCreatedAt());
        expensedb.put("updatedAt", expense.getUpdatedAt());
        expensedb.put("updatedUserId", expense.getUpdatedUserId());
        expensedb.put("LoadNumber", expense.getLoadNumber());
        if (expense.getUpdatedFields() != null && expense.getUpdatedFields().size() > 0) {
            expensedb.put(UpdatedFields, expense.getUpdatedFields().toString());
        }
        expensedb.put(ShouldBeSaveChanged, shouldBeSaveChanged);
        if (onlineUpdate) {
            db.update(Expense_Table, expensedb, "Id=?", new String[]{id});
        } else {
            db.update(Expense_Table, expensedb, "column_id=?", new String[]{id});
        }
        expensedb.clear();
        db.close();
    }

    /**
     * A generic update: strColumnName is a WHERE clause whose ? placeholders take strArrTableId in
     * order, for example "Id=? and Type=?" with {"5", "Loads"}. Returns the number of rows
     * changed, or 0 when none match.
     */
    public long updateTableDetails(String tableName, ContentValues contentValues, String strColumnName, String[] strArrTableId) {
        db = getWritableDatabase();
        long updateCount = db.update(tableName, contentValues, strColumnName, strArrTableId);
        db.close();
        return updateCount;
    }

    /**
     * Writes a load edited in the app back over its stored row, stops and stop items, and then
     * inserts or updates its log entries, all in one transaction. Nothing happens when no row
     * matches id, type and the load's RelayId. isSync sets ShouldBeSaveChanged on every row
     * touched, with true marking them for upload. The two maps key stop and item ids, as text, to
     * the sets of changed fields.
     */
    public void updateTripLoadData(TripLoad loadList, String type, int id, boolean isSync, Map<String, Set> logUpdatedFields, Map<String, Set> logSDUpdatedFields) {
        db = getWritableDatabase();
        db.beginTransactionNonExclusive();
        Cursor cursor = db.rawQuery("select * from " + TripLoad_Table + " where " + "Id" + "=? and " + Type + "=? and " + RelayId + "=?;", new String[]{String.valueOf(id), String.valueOf(type), String.valueOf(loadList.getRelayId())});
        if (cursor.getCount() > 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(WOId, Integer.valueOf(loadList.getWOId()));
            contentValues.put("Id", Integer.valueOf(loadList.getId()));
            contentValues.put(RelayId, Integer.valueOf(loadList.getRelayId()));
            contentValues.put(DispatchStatus, Integer.valueOf(loadList.getDispatchStatus()));
            contentValues.put(StartingLocation_Id, Integer.valueOf(loadList.getStartingLocation_Id()));
            contentValues.put(EndingLocation_Id, Integer.valueOf(loadList.getEndingLocation_Id()));
            contentValues.put(DispatchOrder_Id, Integer.valueOf(loadList.getDispatchOrder_Id()));
            contentValues.put(IsBOLReceived, Integer.valueOf(loadList.getIsBOLReceived()));
            contentValues.put(IsBOLRequired, Integer.valueOf(loadList.getIsBOLRequired()));
            contentValues.put(BOLReceivedDate, loadList.getBOLReceivedDate());
            contentValues.put(DeadHeadedBefore, Double.valueOf(loadList.getDeadHeadedBefore()));
            contentValues.put(DeadHeadedAfter, Double.valueOf(loadList.getDeadHeadedAfter()));
            contentValues.put(LoadedMiles, Double.valueOf(loadList.getLoadedMiles()));
            contentValues.put(TotalAmount, Double.valueOf(loadList.getTotalAmount()));
            contentValues.put(DispatchNumber, loadList.getDispatchNumber());
            contentValues.put(CarrierName, loadList.getCarrierName());
            contentValues.put(TruckNumber, loadList.getTruckNumber());
            contentValues.put(TrailerNumber, loadList.getTrailerNumber());
            contentValues.put(Driver1Name, loadList.getDriver1Name());
            contentValues.put(Driver2Name, loadList.getDriver2Name());
            contentValues.put(StartingLocation, loadList.getStartingLocation());
            contentValues.put(EndingLocation, loadList.getEndingLocation());
            contentValues.put(StartingAddress1, loadList.getStartingAddress1());
            contentValues.put(StartingAddress2, loadList.getStartingAddress2());
            contentValues.put(StartingCity, loadList.getStartingCity());
            contentValues.put(StartingState, loadList.getStartingState());
            contentValues.put(StartingZip, loadList.getStartingZip());
            contentValues.put(EndingAddress1, loadList.getEndingAddress1());
            contentValues.put(EndingAddress2, loadList.getEndingAddress2());
            contentValues.put(EndingCity, loadList.getEndingCity());
            contentValues.put(EndingState, loadList.getEndingState());
            contentValues.put(EndingZip, loadList.getEndingZip());
            contentValues.put(LoadType, loadList.getLoadType());
            contentValues.put(DriverViewedOn, loadList.getDriverViewedOn());
            contentValues.put(PickupDate, loadList.getPickupDate());
            contentValues.put(PickupLocation, loadList.getPickupLocation());
            contentValues.put(DeliveryDate, loadList.getDeliveryDate());
            contentValues.put(DeliveryLocation, loadList.getDeliveryLocation());
            contentValues.put("Notes", loadList.getNotes());
            contentValues.put(DispatchFee, loadList.getDispatchFee());
            contentValues.put(Type, type);
            // The load's own UpdatedFields is cleared to "", whereas stops and items take theirs
            // from the maps.
            contentValues.put(ShouldBeSaveChanged, isSync ? "true" : "false");
            contentValues.put(UpdatedFields, "");
            contentValues.put(STATUS, Integer.valueOf(loadList.getStatus()));
            contentValues.put(AcceptedDate, loadList.getAcceptedDate());
            contentValues.put(RejectedDate, loadList.getRejectedDate());
            contentValues.put(RoleType, loadList.getRoleType());
            contentValues.put(TrailerTemperature, loadList.getTemperature());
            contentValues.put(RoleTypeId, Integer.valueOf(loadList.getRoleTypeId()));
            contentValues.put(RejectReason, loadList.getRejectReason());
            contentValues.put(IsAccepted, Integer.valueOf(loadList.getIsAccepted()));
            contentValues.put(IsRejected, Integer.valueOf(loadList.getIsRejected()));
            // Gson turns the whole stop list into the JSON array stored in DataStopDetail.
            JsonArray array = new GsonBuilder().create().toJsonTree(loadList.getStopDetails()).getAsJsonArray();
            JsonObject jobjDetail = new JsonObject();
            jobjDetail.add("listStopDetails", array);
            contentValues.put(DataStopDetail, jobjDetail.toString());
            db.update(TripLoad_Table, contentValues, "Id=? and RelayId=? and Type=?", new String[]{String.valueOf(id), "" + loadList.getRelayId(), type});
            contentValues.clear();
            if (loadList.getStopDetails() != null) {
                for (StopDetail stopDetail : loadList.getStopDetails()) {
                    if (stopDetail != null) {
                        ContentValues stopDetailCv = new ContentValues();
                        stopDetailCv.put(Load_Id, Integer.valueOf(loadList.getId()));
                        stopDetailCv.put(Load_RelayId, Integer.valueOf(loadList.getRelayId()));
                        stopDetailCv.put(WorkOrderId, Integer.valueOf(stopDetail.getWorkOrderId()));
                        stopDetailCv.put(WOStopId, Integer.valueOf(stopDetail.getWOStop_Id()));
                        stopDetailCv.put("Id", Integer.valueOf(stopDetail.getId()));
                        stopDetailCv.put(StopNumber, stopDetail.getStopNumber());
                        stopDetailCv.put(StopType, stopDetail.getStopType());
                        stopDetailCv.put("FromDate", stopDetail.getFromDate());
                        stopDetailCv.put("FromTime", stopDetail.getFromTime());
                        stopDetailCv.put(Address1, stopDetail.getAddress1());
                        stopDetailCv.put(Address2, stopDetail.getAddress2());
                        stopDetailCv.put(DOSStopNumber, stopDetail.getDOSStopNumber());
                        stopDetailCv.put(PONumber, stopDetail.getPONumber());
                        stopDetailCv.put(AppNumber, stopDetail.getAppNumber());
                        stopDetailCv.put(SealNumber, stopDetail.getSealNumber());
                        stopDetailCv.put(ToDate, stopDetail.getToDate());
                        stopDetailCv.put(ToTime, stopDetail.getToTime());
                        stopDetailCv.put(FacilityName, stopDetail.getFacilityName());
                        stopDetailCv.put(City, stopDetail.getCity());
                        stopDetailCv.put(State, stopDetail.getState());
                        stopDetailCv.put(Zip, stopDetail.getZip());
                        stopDetailCv.put(ArrivedDate, stopDetail.getArrivedDate());
                        stopDetailCv.put(LoadedORUnLoadedDate, stopDetail.getLoadedORUnLoadedDate());
                        stopDetailCv.put(PhoneNo, stopDetail.getPhoneNo());
                        stopDetailCv.put(PhoneExt, stopDetail.getPhoneExt());
                        stopDetailCv.put(Notes, stopDetail.getNotes());
                        stopDetailCv.put(DelayReason, stopDetail.getDelayReason());
                        stopDetailCv.put(ETA, stopDetail.getETA());
                        stopDetailCv.put(TrailerTemperature, stopDetail.getTrailerTemperature());
                        // When the map is given, a stop missing from it gets "". When the map is
                        // null or empty, the stored UpdatedFields is left unchanged. Example: key
                        // "31" mapped to {ETA} stores "[ETA]" on stop 31.
                        if (logSDUpdatedFields != null && logSDUpdatedFields.size() > 0) {
                            Set set = logSDUpdatedFields.get("" + stopDetail.getId());
                            stopDetailCv.put(UpdatedFields, set != null ? set.toString() : "");
                        }
                        stopDetailCv.put(ShouldBeSaveChanged, isSync ? "true" : "false");
                        // Only existing stops are updated, matched by Id, WOStopId and Type; a
                        // stop not yet stored is not inserted here.
                        db.update(TripLoad_StopDetails, stopDetailCv, "Id=? and WOStopId=? and Type=?", new String[]{String.valueOf(stopDetail.getId()), "" + stopDetail.getWOStop_Id(), type});
                        stopDetailCv.clear();
                        if (stopDetail.getStopItems() != null) {
                            for (StopItem stopItem : stopDetail.getStopItems()) {
                                if (stopItem != null) {
                                    ContentValues contentValuesSt = new ContentValues();
                                    contentValuesSt.put(Load_Id, Integer.valueOf(loadList.getId()));
                                    contentValuesSt.put(Load_RelayId, Integer.valueOf(loadList.getRelayId()));
                                    contentValuesSt.put(StopDetail_Id, Integer.valueOf(stopDetail.getId()));
                                    contentValuesSt.put("Id", stopItem.getId());
                                    contentValuesSt.put(WOStopId, Integer.valueOf(stopDetail.getWOStop_Id()));
                                    contentValuesSt.put(ItemNumber, stopItem.getItemNumber());
                                    contentValuesSt.put(Commodity, stopItem.getCommodity());
                                    contentValuesSt.put(Weight, stopItem.getWeight());
                                    contentValuesSt.put(Length, stopItem.getLength());
                                    contentValuesSt.put(Pallets, stopItem.getPallets());
                                    contentValuesSt.put(PieceCount, stopItem.getPieceCount());
                                    contentValuesSt.put(PONumber, stopItem.getPONumber());
                                    contentValuesSt.put(CONumber, stopItem.getCONumber());
                                    // Items follow the same rule with logUpdatedFields, keyed by
                                    // the item's Id as text.
                                    if (logUpdatedFields != null && logUpdatedFields.size() > 0) {
                                        Set dataSet = logUpdatedFields.get("" + stopItem.getId());
                                        contentValuesSt.put(UpdatedFields, dataSet != null ? dataSet.toString() : "");
                                    }
                                    contentValuesSt.put(ShouldBeSaveChanged, isSync ? "true" : "false");
                                    // Items are matched by their own Id and Type only, not by
                                    // their parent stop.
                                    db.update(TripLoad_Stopitems, contentValuesSt, "Id=? and Type=?", new String[]{String.valueOf(stopItem.getId()), type});
                                    contentValuesSt.clear();
                                }
                            }
                        }
                        // This block sits inside the stop loop, so the log list is processed once
                        // per stop, and the lookup below turns the repeat passes into updates. A
                        // load with no stops writes no log entries here.
                        if (!(loadList.getAcceptRejectLog() == null || loadList.getAcceptRejectLog().size() <= 0)) {
                            for (AcceptRejectLog acceptRejectLog : loadList.getAcceptRejectLog()) {
                                ContentValues contentValuesLog = new ContentValues();
                                contentValuesLog.put(Load_Id, Integer.valueOf(loadList.getId()));
                                contentValuesLog.put(Load_RelayId, Integer.valueOf(loadList.getRelayId()));
                                contentValuesLog.put(Type, type);
                                contentValuesLog.put(Status, acceptRejectLog.getStatus());
                                contentValuesLog.put(LogDateTime, acceptRejectLog.getLogDateTime());
                                contentValuesLog.put(Reason, acceptRejectLog.getReason());
                                contentValuesLog.put(ShouldBeSaveChanged, isSync ? "true" : "false");
                                // An entry matching Load_Id, Load_RelayId, LogDateTime, Type and
                                // Status is updated; any other entry is inserted as new.
                                Cursor logCursor = db.rawQuery("select * from " + TripLoad_AcceptRejectLog + " where " + Load_Id + "=? and " + Load_RelayId + "=? and " + LogDateTime + "=? and " + Type + "=? and " + Status + "=?;", new String[]{String.valueOf(loadList.getId()), String.valueOf(loadList.getRelayId()), String.valueOf(acceptRejectLog.getLogDateTime()), String.valueOf(type), String.valueOf(acceptRejectLog.getStatus())});
                                boolean logExists = logCursor.getCount() > 0;
                                logCursor.close();
                                if (logExists) {
                                    db.update(TripLoad_AcceptRejectLog, contentValuesLog, "Load_Id=? and Load_RelayId=? and LogDateTime=? and Type=? and Status=?", new String[]{String.valueOf(loadList.getId()), String.valueOf(loadList.getRelayId()), acceptRejectLog.getLogDateTime(), type, acceptRejectLog.getStatus()});
                                } else {
                                    db.insert(TripLoad_AcceptRejectLog, null, contentValuesLog);
                                }
                                contentValuesLog.clear();
                            }
                        }
                    }
                }
            }
        }
        cursor.close();
        // Commits the load, stop, item and log writes above together.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
}
