package com.tornedex.etrucksoft.models;

/**
 * Request body of getDescription.
 */
public class GetDescriptionRequest {
    public int CompanyId;
    public String Type;
}
