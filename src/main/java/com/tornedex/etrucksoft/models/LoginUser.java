package com.tornedex.etrucksoft.models;

/**
 * Request body of loginUser.
 */
public class LoginUser {
    public String identifier;
    public String password;
}
