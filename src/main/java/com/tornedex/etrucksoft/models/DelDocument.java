package com.tornedex.etrucksoft.models;

/**
 * Request body of deleteDocument and deleteExpenses: the server id.
 */
public class DelDocument {
    public String id;
}
