/*
 * Retrofit turns each method into an HTTP request. The path comes from a NetworkUtil constant, the
 * @Body object is sent as the request body, and the returned Call runs when the caller executes or
 * enqueues it. The profile, settlement-list and settlement-detail calls each come in three forms:
 * driver, owner-operator and carrier. All three forms of a call share the same body and result
 * types.
 */
package com.tornedex.etrucksoft.interfaces;

import com.google.gson.JsonObject;
import com.tornedex.etrucksoft.models.AddDocument;
import com.tornedex.etrucksoft.models.AddDocumentResponse;
import com.tornedex.etrucksoft.models.DelDocument;
import com.tornedex.etrucksoft.models.DelDocumentResponse;
import com.tornedex.etrucksoft.models.DetailLoadBody;
import com.tornedex.etrucksoft.models.DoDetails;
import com.tornedex.etrucksoft.models.DoDetailsBody;
import com.tornedex.etrucksoft.models.DriverBody;
import com.tornedex.etrucksoft.models.DriverBodyMessage;
import com.tornedex.etrucksoft.models.DriverObject;
import com.tornedex.etrucksoft.models.Expense;
import com.tornedex.etrucksoft.models.ExpenseList;
import com.tornedex.etrucksoft.models.GetDescriptionRequest;
import com.tornedex.etrucksoft.models.GetDescriptionResponse;
import com.tornedex.etrucksoft.models.GetDocument;
import com.tornedex.etrucksoft.models.GetSettlementLoadResponse;
import com.tornedex.etrucksoft.models.LoadBody;
import com.tornedex.etrucksoft.models.LoginResponse;
import com.tornedex.etrucksoft.models.LoginUser;
import com.tornedex.etrucksoft.models.MessageBody;
import com.tornedex.etrucksoft.models.PushBody;
import com.tornedex.etrucksoft.models.PushResponse;
import com.tornedex.etrucksoft.models.SyncBody;
import com.tornedex.etrucksoft.models.SyncResponse;
import com.tornedex.etrucksoft.models.TripLoad;
import com.tornedex.etrucksoft.models.WONotes;
import com.tornedex.etrucksoft.utils.NetworkUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The mobile API. Every call but loginUser takes the "bearer ..." token as its first argument.
 */
public interface E_TruckingSoft_APIS {

    /**
     * This is the only call without the Authorization header. Its LoginResponse carries a token
     * field.
     */
    @POST(NetworkUtil.LOGIN)
    Call<LoginResponse> loginUser(@Body LoginUser body);

    /**
     * DriverBody holds only User_Id, and the same body serves all three profile calls.
     */
    @POST(NetworkUtil.DRIVER)
    Call<List<DriverObject>> getUser(@Header(NetworkUtil.AUTHORIZATION) String token, @Body DriverBody body);

    @POST(NetworkUtil.CARRIER)
    Call<List<DriverObject>> getCarrier(@Header(NetworkUtil.AUTHORIZATION) String token, @Body DriverBody body);

    @POST(NetworkUtil.OWNER)
    Call<List<DriverObject>> getOwner(@Header(NetworkUtil.AUTHORIZATION) String token, @Body DriverBody body);

    @POST(NetworkUtil.REGISTERTOKEN)
    Call<PushResponse> registerPush(@Header(NetworkUtil.AUTHORIZATION) String token, @Body PushBody body);

    @POST(NetworkUtil.APPVERSION)
    Call<PushResponse> getAppVersion(@Header(NetworkUtil.AUTHORIZATION) String token, @Body PushBody body);

    /**
     * A raw JsonObject body lets the caller send keys that no model class declares, such as the
     * renamed id key of the role-dependent requests.
     */
    @POST(NetworkUtil.DRIVERTRIPLOADS)
    Call<List<TripLoad>> getTripLoads(@Header(NetworkUtil.AUTHORIZATION) String token, @Body JsonObject body);

    /**
     * The answer is a list of TripLoad even though the body names a single load by Id, RelayId and
     * Role_Id.
     */
    @POST(NetworkUtil.GETDETAIL)
    Call<List<TripLoad>> getDetail(@Header(NetworkUtil.AUTHORIZATION) String token, @Body DetailLoadBody body);

    @POST(NetworkUtil.UPLOAD_DOCUMENT)
    Call<AddDocumentResponse> documentUpload(@Header(NetworkUtil.AUTHORIZATION) String token, @Body AddDocument body);

    /**
     * One request carries every changed load and stop together with the names of their changed
     * fields.
     */
    @POST(NetworkUtil.SYNCDO)
    Call<SyncResponse> syncDo(@Header(NetworkUtil.AUTHORIZATION) String token, @Body SyncBody body);

    /**
     * Paged through the Index and OffSet of DriverBodyMessage.
     */
    @POST(NetworkUtil.GET_MESSAGES)
    Call<List<WONotes>> getMessage(@Header(NetworkUtil.AUTHORIZATION) String token, @Body DriverBodyMessage body);

    @POST(NetworkUtil.SEND_MESSAGE)
    Call<MessageBody> sendMessage(@Header(NetworkUtil.AUTHORIZATION) String token, @Body MessageBody body);

    @POST(NetworkUtil.GET_Description)
    Call<List<GetDescriptionResponse>> getDescription(@Header(NetworkUtil.AUTHORIZATION) String token, @Body GetDescriptionRequest body);

    @HTTP(method = "DELETE", path = NetworkUtil.DELETE_EXPENSE, hasBody = true)
    Call<Expense> deleteExpenses(@Header(NetworkUtil.AUTHORIZATION) String token, @Body DelDocument body);

    @POST(NetworkUtil.GET_EXPENSE)
    Call<List<Expense>> getExpenses(@Header(NetworkUtil.AUTHORIZATION) String token, @Body LoadBody body);

    /**
     * ExpenseList is both the request body and the parsed answer.
     */
    @POST(NetworkUtil.ADD_EXPENSE)
    Call<ExpenseList> addExpenses(@Header(NetworkUtil.AUTHORIZATION) String token, @Body ExpenseList body);

    @POST(NetworkUtil.GET_SETTLEMENT_LOAD)
    Call<List<GetSettlementLoadResponse>> getSettlementLoads(@Header(NetworkUtil.AUTHORIZATION) String token, @Body JsonObject body);

    @POST(NetworkUtil.GET_SETTLEMENT_LOAD_OWNER)
    Call<List<GetSettlementLoadResponse>> getSettlementLoadsOwner(@Header(NetworkUtil.AUTHORIZATION) String token, @Body JsonObject body);

    @POST(NetworkUtil.GET_SETTLEMENT_LOAD_CARRIER)
    Call<List<GetSettlementLoadResponse>> getSettlementLoadsCarrier(@Header(NetworkUtil.AUTHORIZATION) String token, @Body JsonObject body);

    @POST(NetworkUtil.GET_DO_DETAILS)
    Call<DoDetails> getSettlementDetails(@Header(NetworkUtil.AUTHORIZATION) String token, @Body DoDetailsBody body);

    @POST(NetworkUtil.GET_DO_DETAILS_OWNER_OPERATOR)
    Call<DoDetails> getSettlementDetailsOwneroperator(@Header(NetworkUtil.AUTHORIZATION) String token, @Body DoDetailsBody body);

    @POST(NetworkUtil.GET_DO_DETAILS_CARRIER)
    Call<DoDetails> getSettlementDetailsCarrier(@Header(NetworkUtil.AUTHORIZATION) String token, @Body DoDetailsBody body);

    /**
     * Lists the documents of the container named in GetDocument. Each entry carries the id that
     * DelDocument sends to delete it.
     */
    @POST(NetworkUtil.GET_DOCUMENT)
    Call<List<DelDocumentResponse>> getDocument(@Header(NetworkUtil.AUTHORIZATION) String token, @Body GetDocument body);

    /**
     * Uses the same path as documentUpload. Only the method (DELETE instead of POST) and the body
     * (DelDocument with the server id) differ.
     */
    @HTTP(method = "DELETE", path = NetworkUtil.UPLOAD_DOCUMENT, hasBody = true)
    Call<DelDocumentResponse> deleteDocument(@Header(NetworkUtil.AUTHORIZATION) String token, @Body DelDocument body);
}
