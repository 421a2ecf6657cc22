package com.tornedex.etrucksoft.models;

/**
 * Request body of registerPush and getAppVersion.
 */
public class PushBody {
    public int User_Id;
    public String Token;
    public String Status;
    public String Type;
}
